/*
 * Receives LibVLC playback events on the handler's thread; each event is the int stored under the
 * event key of the message's data bundle. A playing event forwards message 2 to the fragment's
 * uiHandler. The first time or position change hides the controls and launches the float menu
 * service, binding it at most once and also starting it so it runs apart from the binding.
 */
package com.cydalin.dfnexpert.screenview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cydalin.dfnexpert.MainActivity;
import com.cydalin.utils.Analytics;

import org.videolan.libvlc.EventHandler;

class VlcEventHandler extends Handler {

    final VlcFragment fragment;

    VlcEventHandler(VlcFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages without data are dropped, because the event code lives in that bundle.
        if (msg == null || msg.getData() == null)
            return;
        switch (msg.getData().getInt("event")) {
            // This code only logs the float stored under the data key.
            case 259:
                Log.i("VLCFragment", "MediaPlayerBuffering:" + msg.getData().getFloat("data"));
                break;
            case EventHandler.MediaPlayerPlaying:
                // Removing before sending keeps at most one pending message 2 from this path.
                fragment.uiHandler.removeMessages(2);
                fragment.uiHandler.sendEmptyMessage(2);
                break;
            case EventHandler.MediaPlayerTimeChanged:
            case EventHandler.MediaPlayerPositionChanged:
                // Skipped once stopPlayback has set released, or once the hosting activity is
                // gone.
                if (!fragment.released && fragment.getActivity() != null && !MainActivity.isDestroyed) {
                    if (!fragment.floatMenuLaunched) {
                        fragment.getActivity().runOnUiThread(new HideControlsRunnable(this));
                        Log.i("VLCFragment", "try to start floatmenu");
                        // Set before binding so later progress events do nothing; the fragment
                        // never resets this flag.
                        fragment.floatMenuLaunched = true;
                        Intent floatMenuIntent = new Intent(fragment.getActivity(), ScreenFloatMenu.class);
                        // The menu starts visible only when the fragment is in the foreground.
                        floatMenuIntent.putExtra(ScreenFloatMenu.VISIBLE_EXTRA_KEY, !fragment.inBackground);
                        if (!fragment.floatMenuStarted) {
                            // floatMenuStarted keeps bindService's result, so a successful bind is
                            // not repeated.
                            fragment.floatMenuStarted = fragment.getActivity().bindService(floatMenuIntent, fragment.serviceConnection, Context.BIND_AUTO_CREATE);
                        }
                        fragment.getActivity().startService(floatMenuIntent);
                        Analytics.getInstance().logEvent("RemoteAssistanceSuccess");
                    }
                }
                break;
        }

    }
}
