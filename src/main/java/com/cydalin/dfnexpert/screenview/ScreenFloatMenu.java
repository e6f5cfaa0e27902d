/*
 * Runs the floating remote-control overlay as an Android service. onCreate builds an overlay
 * button and a fan menu of sub-buttons, wires the package's listener classes to them, and reports
 * the initial draw-line state. onStart reads whether the button should show and posts message 1 to
 * FloatMenuHandler. The listeners keep a reference to this service and change its package-visible
 * flags or call its toggle, refresh and exit methods. Actions reach the rest of the app through
 * broadcasts of one reused intent and through reportUserEvent. onDestroy closes the menu, detaches
 * the button and dismisses the exit dialog.
 */
package com.cydalin.dfnexpert.screenview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.cydalin.dfnexpert.ExpertApplication;
import com.cydalin.dfnexpert.MainActivity;
import com.cydalin.dfnexpert.PermissionConstants;
import com.cydalin.dfnexpert.R;
import com.cydalin.dfnexpert.custom.ToastUtils;
import com.cydalin.dfnlibrary.RemoteAction;
import com.cydalin.floatingactionmenu.library.FloatingActionButton;
import com.cydalin.floatingactionmenu.library.FloatingActionButtonBuilder;
import com.cydalin.floatingactionmenu.library.FloatingActionMenu;
import com.cydalin.floatingactionmenu.library.FloatingActionMenuBuilder;
import com.cydalin.floatingactionmenu.library.SubActionButton;
import com.cydalin.floatingactionmenu.library.SubActionButtonBuilder;
import com.cydalin.utils.DeviceUtils;

/**
 * Service that draws a floating button with a fan-out menu: a draw-line toggle, refresh, a mic
 * toggle and close. The package listeners read and change its flags directly.
 */
public class ScreenFloatMenu extends Service {
    /**
     * Both stay null if onCreate returns early or throws. onDestroy and FloatMenuHandler check for
     * null before using them.
     */
    FloatingActionButton floatButton;
    FloatingActionMenu floatMenu;
    ExpertApplication app;
    /**
     * A single intent is shared by every broadcast from this service and ExitConfirmListener; each
     * sender puts its own extra on it before sending.
     */
    Intent broadcastIntent = new Intent("com.cydalin.communication.screenfloatmenu");
    /**
     * Only toggleMic changes micEnabled, starting from false. drawLineEnabled starts true,
     * matching the draw-line icon the button is built with.
     */
    private boolean micEnabled = false;
    private boolean menuLocked = false;
    boolean drawLineEnabled = true;
    boolean exiting;
    /**
     * dragging is true from touch down to release in FloatMenuTouchListener. exiting is set by
     * ExitConfirmListener and cleared after the menu close that stops the service.
     */
    boolean dragging = false;
    boolean menuVisible = true;
    /**
     * The message code FloatMenuHandler acts on.
     */
    private final int initialMessage = 1;
    Handler handler;
    AlertDialog exitDialog;

    /**
     * Boolean extra read in onStart; when the extra is absent the button shows.
     */
    public static String VISIBLE_EXTRA_KEY = "visible";

    private final IBinder binder = new ScreenFloatMenuBinder(this);

    public ScreenFloatMenu() {
        // Created in the constructor, so the handler is bound to the looper of the thread that
        // creates the service.
        handler = new FloatMenuHandler(this);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A sticky restart after the process died passes no intent: the button then shows.
        menuVisible = intent == null || intent.getBooleanExtra(VISIBLE_EXTRA_KEY, true);

        // FloatMenuHandler then shows or hides the button according to menuVisible, on the
        // handler's thread after onStart returns.
        handler.sendEmptyMessage(initialMessage);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            app = (ExpertApplication) this.getApplication();
            // With no application, no API client, or with MainActivity.isDestroyed set, nothing is
            // built and every view field stays null.
            if (app == null || MainActivity.isDestroyed || app.getApiClient() == null) {
                return;
            }

            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

            exiting = false;


            // Sizes in pixels from dimension resources. getDimensionPixelSize rounds, while
            // getDimensionPixelOffset used for the two close sizes truncates.
            int touchViewSize = getResources().getDimensionPixelSize(R.dimen.floatmenu_button_size);

            int closeIconSize = getResources().getDimensionPixelOffset(R.dimen.floatmenu_close_icon_size);
            int closeButtonSize = getResources().getDimensionPixelOffset(R.dimen.floatmenu_close_button_size);

            int iconSize = getResources().getDimensionPixelSize(R.dimen.floatmenu_item_size);
            int itemPadding = getResources().getDimensionPixelSize(R.dimen.floatmenu_item_padding);
            int itemMargin = getResources().getDimensionPixelSize(R.dimen.floatmenu_item_margin);
            int itemPaddingMini = getResources().getDimensionPixelSize(R.dimen.floatmenu_item_padding_mini);
            int itemPaddingMiddle = getResources().getDimensionPixelSize(R.dimen.floatmenu_item_padding_middle);
            int itemPaddingLarge = getResources().getDimensionPixelSize(R.dimen.floatmenu_item_padding_large);

            //初始化按钮旋转动画
            View rotationView = inflater.inflate(R.layout.screen_float_menu_start_rotate, null);
            ImageView rotationFrame = (ImageView) rotationView.findViewById(R.id.screen_float_menu_start_frame);
            ImageView rotationButton = (ImageView) rotationView.findViewById(R.id.screen_float_menu_start_button);
            // Start-view animation: the button turns from -20 to 0 degrees and the frame from -70
            // to 0, together over 500 ms. FloatMenuStateListener runs it when the menu closes.
            ObjectAnimator btnAnim = ObjectAnimator.ofFloat(rotationButton, "rotation", -20, 0);
            ObjectAnimator frameAnim = ObjectAnimator.ofFloat(rotationFrame, "rotation", -70, 0);
            AnimatorSet startAnim = new AnimatorSet();
            startAnim.setDuration(500);
            startAnim.playTogether(btnAnim, frameAnim);


            View closeView = inflater.inflate(R.layout.screen_float_menu_close_rotate, null);
            ImageView closeFrame = (ImageView) closeView.findViewById(R.id.screen_float_menu_close_frame);
            ImageView closeButton = (ImageView) closeView.findViewById(R.id.screen_float_menu_close_button);
            // Close-view animation ends with the frame at 45 degrees and the button at -45; it
            // runs when the menu opens.
            ObjectAnimator closeFrameAnim = ObjectAnimator.ofFloat(closeFrame, "rotation", 20, 45);
            ObjectAnimator closeButtonAnim = ObjectAnimator.ofFloat(closeButton, "rotation", -100, -45);
            AnimatorSet closeAnim = new AnimatorSet();
            closeAnim.setDuration(500);
            closeAnim.playTogether(closeFrameAnim, closeButtonAnim);

            // The same params object is reused each time FloatMenuStateListener swaps the start
            // and close views in.
            FrameLayout.LayoutParams touchViewLayoutParams = new FrameLayout.LayoutParams(iconSize, iconSize);
            touchViewLayoutParams.setMargins(itemPadding, itemPadding, itemPadding, itemPadding);


            // 设置View属性
            WindowManager.LayoutParams params = FloatingActionButtonBuilder.createWindowLayoutParams(this);
            // The button starts at the top-left corner. FloatMenuTouchListener later edits this
            // same object to move the window.
            params.width = touchViewSize;
            params.height = touchViewSize;
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.x = 0;
            params.y = 0;
            // This replaces any flags createWindowLayoutParams set. FLAG_NOT_FOCUSABLE keeps key
            // input away from the overlay, and FLAG_NOT_TOUCH_MODAL passes touches outside it to
            // the windows below.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

            floatButton = new FloatingActionButtonBuilder(this)
                    .setSticky(true)
                    .setContent(rotationView, touchViewLayoutParams)
                    .setIconResource(R.drawable.icon_screen_float_menu_start)
                    .setPosition(8)
                    .setLayoutParams(params)
                    .build();

            //获取应用窗口的可见显示区域
            Rect frame = new Rect();
            // Without an activity the rect stays all zero, and FloatMenuTouchListener derives its
            // edge zones from it either way.
            if (app.getApiClient() != null && app.getApiClient().getActivity() != null)
                app.getApiClient().getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

            AnimationUtils.loadAnimation(getApplicationContext(), R.anim.screen_float_menu_attention_shake);

            // The listener gets the same params object the window uses, so its edits move the
            // button.
            floatButton.setOnTouchListener(new FloatMenuTouchListener(this, frame, params));

            SubActionButtonBuilder subButtonBuilder = new SubActionButtonBuilder(this);
            subButtonBuilder.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_screen_float_menu_button_bg));

            SubActionButtonBuilder menuCloseBuilder = new SubActionButtonBuilder(this);
            menuCloseBuilder.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_screen_float_menu_close_content));


            // Shared by the draw-line, refresh and mic contents, and reused by the toggle
            // listeners when they swap icons.
            FrameLayout.LayoutParams subLayoutParams = new FrameLayout.LayoutParams(iconSize, iconSize);
            subLayoutParams.setMargins(itemPaddingMiddle, itemPaddingMiddle, itemPadding, itemPadding);


            FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(closeButtonSize, closeButtonSize);
            closeLayoutParams.setMargins(itemPaddingLarge, itemPaddingLarge, itemPadding, itemPadding);


            subButtonBuilder.setLayoutParams(new FrameLayout.LayoutParams(itemPaddingMini, itemPaddingMini));
            menuCloseBuilder.setLayoutParams(new FrameLayout.LayoutParams(closeIconSize, closeIconSize));

            ImageView drawLineContent = new ImageView(this);
            ImageView hidePathContent = new ImageView(this);
            ImageView refreshContent = new ImageView(this);
            ImageView enableMicContent = new ImageView(this);
            ImageView disableMicContent = new ImageView(this);
            ImageView closeContent = new ImageView(this);

            drawLineContent.setImageDrawable(getResources().getDrawable(R.drawable.icon_screen_float_menu_draw_line));
            hidePathContent.setImageDrawable(getResources().getDrawable(R.drawable.icon_screen_float_menu_hide_path));
            refreshContent.setImageDrawable(getResources().getDrawable(R.drawable.icon_screen_float_menu_refresh_rtsp));
            enableMicContent.setImageDrawable(getResources().getDrawable(R.drawable.icon_screen_float_menu_mic));
            disableMicContent.setImageDrawable(getResources().getDrawable(R.drawable.icon_screen_float_menu_mic_off));
            closeContent.setImageDrawable(getResources().getDrawable(R.drawable.icon_screen_float_menu_close_content));

            // One builder makes three buttons; each build uses the content view set just before
            // it.
            final SubActionButton drawLineButton = subButtonBuilder.setContentView(drawLineContent, subLayoutParams).build();

            SubActionButton refreshButton = subButtonBuilder.setContentView(refreshContent, subLayoutParams).build();
            SubActionButton screenMicButton = subButtonBuilder.setContentView(enableMicContent, subLayoutParams).build();
            SubActionButton closeMenuButton = menuCloseBuilder.setContentView(closeContent, closeLayoutParams).build();

            // The menu first fans from 50 to -50 degrees, the same angles FloatMenuTouchListener
            // sets for the left edge's middle zone. Items are added in order: draw line, refresh,
            // mic if allowed, then close last.
            FloatingActionMenuBuilder menuBuilder = new FloatingActionMenuBuilder(this, true)
                    .addSubActionView(drawLineButton, drawLineButton.getLayoutParams().width, drawLineButton.getLayoutParams().height)
                    .addSubActionView(refreshButton, refreshButton.getLayoutParams().width, refreshButton.getLayoutParams().height)
                    .setRadius(itemMargin)
                    .setStartAngle(50)
                    .setEndAngle(-50)
                    .attachTo(floatButton);
            // The mic item joins the menu only with the record-audio permission. The button and
            // its listener are built in both cases.
            if (DeviceUtils.hasPermission(this, PermissionConstants.RECORD_AUDIO_PERMISSION)) {
                menuBuilder = menuBuilder.addSubActionView(screenMicButton, screenMicButton.getLayoutParams().width, screenMicButton.getLayoutParams().height);
            }
            floatMenu = menuBuilder.addSubActionView(closeMenuButton, closeMenuButton.getLayoutParams().width, closeMenuButton.getLayoutParams().height).build();

            // The argument order decides the pairing: closeAnim goes in the slot started on open
            // and startAnim in the slot started on close.
            floatMenu.setStateChangeListener(new FloatMenuStateListener(this, rotationView, closeView, touchViewLayoutParams, closeAnim, startAnim));

            drawLineButton.setOnClickListener(new DrawLineToggleListener(this, drawLineButton, drawLineContent, hidePathContent, subLayoutParams));

            refreshButton.setOnClickListener(new RefreshPlayListener(this));

            // The mic-off icon goes first and the mic icon second, because MicMenuToggleListener
            // shows its second view while expanded, its starting state.
            screenMicButton.setOnClickListener(new MicMenuToggleListener(this, screenMicButton, disableMicContent, enableMicContent, subLayoutParams));

            closeMenuButton.setOnClickListener(new ShowExitDialogListener(this));

            // Reports the starting draw-line state, enabled, and shows its toast once the menu is
            // built.
            toggleDrawLine();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads drawLineEnabled without flipping it; DrawLineToggleListener flips it first. true maps
     * to EnableDrawLine with the enabled tip, false to DisableDrawLine with the disabled tip.
     */
    final void toggleDrawLine() {
        String tips;
        RemoteAction action = RemoteAction.EnableDrawLine;
        if (drawLineEnabled) {
            tips = getString(R.string.enabled_draw_line);
        } else {
            action = RemoteAction.DisableDrawLine;
            tips = getString(R.string.disabled_draw_line);
        }

        applyDrawLineState(action, drawLineEnabled, tips);
    }

    /**
     * Broadcasts the shared intent with RefreshRTSPPlay set to true.
     */
    final void refreshRtspPlay() {
        broadcastIntent.putExtra("RefreshRTSPPlay", true);
        sendBroadcast(broadcastIntent);
    }

    private void applyDrawLineState(RemoteAction action, boolean state, String tips) {
        // The state is sent as the text "true" or "false", then the tip is shown as a short toast.
        app.reportUserEvent(action, String.valueOf(state));

        ToastUtils.showToast(this, tips, Toast.LENGTH_SHORT);
    }

    final void toggleMic() {
        // The flag flips first; the broadcast, the record channel and the toast choice below all
        // use the new value.
        micEnabled = !micEnabled;
        broadcastIntent.putExtra("ControlRemoteControlMicFromFloatMenu", micEnabled);
        sendBroadcast(broadcastIntent);


        app.getApiClient().getRecordChannel().setMicState(micEnabled);
        app.reportUserEvent(RemoteAction.EnabelMic, String.valueOf(!micEnabled));

        if (!micEnabled)
            ToastUtils.showToast(this, getString(R.string.remote_mic_disabled), Toast.LENGTH_SHORT);
        else
            ToastUtils.showToast(this, getString(R.string.remote_mic_enabled), Toast.LENGTH_SHORT);

    }

    /**
     * Closes an open menu with animation first. The dialog is built on the first call and reused
     * on later ones.
     */
    final void showExitDialog() {
        if (floatMenu.isOpen()) {
            floatMenu.close(true);
        }
        if (exitDialog == null) {
            exitDialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.alert))
                    .setMessage(getString(R.string.disconnect_prompt))
                    .setPositiveButton(getString(R.string.confirm), new ExitConfirmListener(this))
                    .setNegativeButton(getString(R.string.cancel), new ScreenMenuClickListener(this))
                    .setOnKeyListener(new BackKeyListener(this))
                    .create();
            // TYPE_SYSTEM_ALERT lets a dialog built from a service context appear over other
            // windows; the platform requires the overlay permission for it.
            exitDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        exitDialog.show();
    }

    @Override
    public void onDestroy() {
        // The null checks cover an onCreate that returned early. The menu closes without animation
        // because the service is going away.
        if (floatMenu != null) {
            if (floatMenu.isOpen()) {
                floatMenu.close(false);
            }
        }

        if (floatButton != null) {
            floatButton.detach();
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        super.onDestroy();
    }


}
