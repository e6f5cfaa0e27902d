/*
 * Fragment that plays a remote screen stream through LibVLC and keeps playback in step with the
 * fragment's lifecycle. startPlayback sets up LibVLC and its event and surface callbacks on first
 * use. A background PlayRunnable then starts the stream, and a ReplayRunnable watches for stalls.
 * Events arrive in VlcEventHandler, which hides the controls and launches the float menu service.
 * onStop marks the fragment as backgrounded and shows an elapsed-time notification every second;
 * onStart resumes playback and cancels that notification. stopPlayback sets released, which the
 * helper tasks check before acting.
 */
package com.cydalin.dfnexpert.screenview;

import android.app.Fragment;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.cydalin.dfnexpert.ExpertApplication;
import com.cydalin.dfnexpert.R;
import com.cydalin.dfnexpert.RemoteControlActivity;
import com.cydalin.dfnexpert.RemoteTouchListener;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.vlc.util.VLCInstance;

public class VlcFragment extends Fragment implements IVideoPlayer {

    private final String TAG = "VLCFragment";

    private int videoHeight;
    private int videoWidth;

    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private RelativeLayout playerLayout;

    private Long startTime;
    private Timer stopTimer;
    private TimerTask stopTimerTask;
    private NotificationManager notificationManager;
    private ExpertApplication app;

    /**
     * Selects a branch in adjustAspectRatio; this class never changes it, so case 0 applies.
     */
    private int aspectMode = 0;
    /**
     * Counts replay attempts since the last stall report; ReplayRunnable toggles it between 0 and
     * 1.
     */
    int replayCount = 0;

    LibVLC libVlc;

    /**
     * Visible until HideControlsRunnable hides it; ReplayRunnable reads a still-visible layout as
     * playback never having progressed.
     */
    LinearLayout controlLayout;

    boolean floatMenuStarted;
    boolean floatMenuLaunched = false;
    ScreenFloatMenuBinder floatMenuBinder;

    /**
     * Base64-encoded URL from the last startPlayback; while empty, onStart has nothing to resume.
     */
    private String mediaUrl = "";
    /**
     * Set by stopPlayback; PlayRunnable, VlcEventHandler, onStart, onStop and onDestroy check it
     * before acting.
     */
    boolean released = false;
    /**
     * True from onStop until onStart. While it is set, ReleaseRunnable skips stop and destroy, and
     * the float menu starts hidden.
     */
    boolean inBackground = false;

    PlaybackStallListener stallListener;

    /**
     * Created with the fragment, so posted work runs on the looper of the thread that constructed
     * it.
     */
    Handler uiHandler = new VlcMessageHandler(this);

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);

    private Handler vlcEventHandler = new VlcEventHandler(this);

    ServiceConnection serviceConnection = new MenuServiceConnection(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vlc, container, false);
        playerLayout = (RelativeLayout) view.findViewById(R.id.video_player_content);
        surfaceView = (SurfaceView) view.findViewById(R.id.player_surface);
        controlLayout = (LinearLayout) view.findViewById(R.id.player_control_container);
        // The host must be a RemoteControlActivity, and requireNonNull fails at once if the
        // fragment is detached.
        RemoteControlActivity act = (RemoteControlActivity) getActivity();
        RemoteTouchListener touchListener = new RemoteTouchListener(Objects.requireNonNull(act));
        surfaceView.setOnTouchListener(touchListener);
        // Cached for resizeLayout, which reads the remote screen dimensions from it.
        app = (ExpertApplication) getActivity().getApplication();
        return view;
    }

    private void initPlayer() {
        // Setup runs only while libVlc is null; later calls, such as replays, reuse the instance.
        if (libVlc == null) {
            try {
                // This may run off the main thread when a replay calls startPlayback, so the view
                // resize is posted to the UI thread.
                getActivity().runOnUiThread(new LayoutRunnable(this));
                libVlc = VLCInstance.getLibVlcInstance(getActivity().getApplicationContext());
                libVlc.setNetworkCaching(500);
                libVlc.setFrameSkip(true);
                libVlc.setDeblocking(1);
                libVlc.init(getActivity().getApplicationContext());
                libVlc.eventVideoPlayerActivityCreated(true);
                // Registering routes LibVLC events into vlcEventHandler, and stopPlayback removes
                // the handler again.
                EventHandler.getInstance().addHandler(vlcEventHandler);
            } catch (LibVlcException e) {
                // The LibVlcException is not chained, so only this message reaches the caller.
                throw new RuntimeException("PlayerView Init Failed");
            }
            // The surface callback is added after libVlc is set, because SurfaceCallback skips
            // attaching while libVlc is null.
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(surfaceCallback);
            surfaceHolder.setFormat(PixelFormat.RGBX_8888);
        }
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    /**
     * Expects Base64 text, which PlayRunnable decodes. Each call starts a new play thread and
     * keeps the URL so onStart can resume it.
     */
    public void startPlayback(String mediaUrl) {
        initPlayer();
        this.mediaUrl = mediaUrl;
        Thread playTask = new Thread(new PlayRunnable(this, mediaUrl));
        playTask.start();
    }


    @Override
    public void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den) {
        // A zero width or height skips the update; for example, 1280x0 leaves the previous size in
        // place.
        if (width * height == 0)
            return;
        this.videoHeight = height;
        this.videoWidth = width;
        // Posting moves the surface resize onto uiHandler's thread instead of the LibVLC caller's
        // thread.
        uiHandler.post(new SurfaceSizeRunnable(this));
    }

    public void adjustAspectRatio() {

        int screenWidth = this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = this.getActivity().getWindowManager().getDefaultDisplay().getHeight();

        double dw = (double) screenWidth;
        double dh = (double) screenHeight;

        // the computed display size is not applied; the surface keeps the video size
        switch (aspectMode) {
            case 0:
                if (dw / dh < videoWidth / (double) videoHeight)
                    dh = dw / (videoWidth / (double) videoHeight);
                else
                    dw = dh * (videoWidth / (double) videoHeight);
                break;
            case 1:
                dh = dw / (videoWidth / (double) videoHeight);
                break;
            case 2:
                dw = dh * (videoWidth / (double) videoHeight);
                break;
            case 4:
                if (dw / dh < 16.0 / 9.0)
                    dh = dw / (16.0 / 9.0);
                else
                    dw = dh * (16.0 / 9.0);
                break;
            case 5:
                if (dw / dh < 4.0 / 3.0)
                    dh = dw / (4.0 / 3.0);
                else
                    dw = dh * (4.0 / 3.0);
                break;
            case 6:
                dh = videoHeight;
                dw = videoWidth;
                break;
        }

        // The surface buffer is fixed to the decoded frame size, for example 1280x720.
        surfaceHolder.setFixedSize(videoWidth, videoHeight);

        surfaceView.invalidate();
    }

    public void stopPlayback() {
        try {
            // Set first so a pending PlayRunnable and the event handler see it before anything is
            // released.
            released = true;
            Intent intent = new Intent(getActivity(), ScreenFloatMenu.class);
            getActivity().stopService(intent);
            // Removing the handler before release stops further events from reaching the fragment
            // while LibVLC shuts down.
            EventHandler.getInstance().removeHandler(vlcEventHandler);
            // ReleaseRunnable reads inBackground when it runs, not when the thread is created
            // here.
            Thread releaseTask = new Thread(new ReleaseRunnable(this));
            releaseTask.start();
            // Last: it throws when the float menu was never bound.
            getActivity().unbindService(serviceConnection);
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips a second release when stopPlayback has already run.
        if (!released) {
            stopPlayback();
        }
        cancelTimers();
        Log.i(TAG, "vlc destroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "vlc onPause");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "vlc onStart");
        inBackground = false;
        // Skipped until startPlayback has stored a URL; later starts resume through a fresh
        // PlayRunnable, while initPlayer reuses the existing instance.
        if (!released && !mediaUrl.equals("")) {
            startPlayback(mediaUrl);
        }
        if (floatMenuBinder != null) {
            // Shows the float menu again when the fragment returns to the foreground.
            floatMenuBinder.setMenuState(true);
        }
        // Stops the per-second notification that onStop started and removes it.
        cancelTimers();
    }

    private void cancelTimers() {
        if (stopTimer != null) {
            stopTimer.cancel();
        }
        if (stopTimerTask != null) {
            stopTimerTask.cancel();
        }
        if (notificationManager != null) {
            // Id 1 matches the id under which showNotification posts.
            notificationManager.cancel(1);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Read by ReleaseRunnable and by the float menu launch in VlcEventHandler.
        inBackground = true;
        if (floatMenuBinder != null && !released) {
            floatMenuBinder.setMenuState(false);
        }
        if (!released) {
            // A daemon timer with no delay and a 1000 ms period refreshes the notification every
            // second while the fragment is stopped.
            stopTimer = new Timer(true);
            stopTimerTask = new NotificationTimerTask(this);
            stopTimer.schedule(stopTimerTask, 0, 1000);
        }
        Log.i(TAG, "vlc onStop");
    }

    final void showNotification() {
        // Nothing is shown until setStartTime supplies a start time, and this check also guards
        // formatElapsedTime's unboxing of startTime.
        if (startTime != null) {
            notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            RemoteViews notificationView = new RemoteViews(getActivity().getPackageName(), R.layout.notification_list_item);
            notificationView.setTextViewText(R.id.title_text_view, getString(R.string.notification_title));
            notificationView.setTextViewText(R.id.time_text_view, formatElapsedTime());
            // Tapping the notification reopens the hosting activity's class.
            Intent notificationIntent = new Intent(getActivity(), getActivity().getClass());
            // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent across the
            // per-second updates.
            PendingIntent contentIntent = PendingIntent.getActivity(getActivity(), 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getActivity());
            notificationBuilder.setContentTitle(getString(R.string.notification_title))
                    .setTicker(getString(R.string.notification_title))
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setContent(notificationView)
                    .setSmallIcon(R.drawable.icon_view_blue);
            // Reposting under id 1 replaces the previous notification, so the time updates in
            // place.
            notificationManager.notify(1, notificationBuilder.build());
        }
    }

    /**
     * Formats the time since startTime as minutes and seconds, for example 125 s as 02:05, 42 s as
     * 00:42 and 754 s as 12:34. Minutes are not folded into hours.
     */
    private String formatElapsedTime() {
        StringBuilder result = new StringBuilder();
        int elapsedSeconds = (int) (System.currentTimeMillis() - startTime) / 1000;
        int minutes;
        int seconds;
        if (elapsedSeconds >= 60) {
            minutes = (elapsedSeconds / 60);
            if (minutes < 10) {
                result.append("0" + minutes);
            } else {
                result.append(String.valueOf(minutes));
            }
        } else {
            result.append("00");
        }
        result.append(":");
        seconds = (elapsedSeconds % 60);
        if (seconds < 10) {
            result.append("0" + seconds);
        } else {
            result.append(String.valueOf(seconds));
        }
        return result.toString();
    }

    final void resizeLayout() {
        // Sizes the surface to the full height of the content area and, when the remote screen
        // width is known, to a width matching the remote aspect.
        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
        Rect rect = new Rect();
        View contentRoot = getActivity().getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        contentRoot.getDrawingRect(rect);
        layoutParams.height = rect.height();
        // If the remote width is not positive, the layout keeps its current width.
        if (app.getApiClient().getRemoteScreenWidth() > 0) {
            // Needs getRemoteScreenHeight() to be nonzero whenever the width is positive.
            layoutParams.width = layoutParams.height * app.getApiClient().getRemoteScreenWidth() / app.getApiClient().getRemoteScreenHeight();
        }
        surfaceView.setLayoutParams(layoutParams);
    }

    /**
     * The listener is invoked from ReplayRunnable's background thread, not the UI thread.
     */
    public void setStallListener(PlaybackStallListener stallListener) {
        this.stallListener = stallListener;
    }

}
