package com.cydalin.dfnexpert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.cydalin.dfnexpert.custom.ConnectionEventHandler;
import com.cydalin.dfnlibrary.WSReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.HelpedDevice;

/** The ways a session ends: each closes the screen, shows its message and asks for the data flow. */
@RunWith(RobolectricTestRunner.class)
public class SessionEndTest {
    private RemoteSession session;
    private final WSReceiver systemEvents = new WSReceiver();

    @Before
    public void start() throws Exception {
        session = new RemoteSession();
        // The person's device knows this expert, but sends no stream.
        session.ask(HelpedDevice.Answer.NONE);
        session.device.waitFor("ActiveHelp", 5000);
        // The system events, as the main screen registers them.
        systemEvents.setListener(new ConnectionEventHandler(session.app));
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        session.app.registerReceiver(systemEvents, filter);
    }

    @After
    public void stop() throws Exception {
        session.app.unregisterReceiver(systemEvents);
        session.close();
    }

    private void endsWith(int message, Runnable end) throws Exception {
        RemoteControlActivity screen = session.open();
        end.run();
        StandIns.waitUntil("the end of the session", 5000, screen::isFinishing);
        assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
        assertEquals("GetControlData", session.device.waitFor("GetControlData", 5000));
        assertNull(session.app.getApiClient().getState());
        assertNull(session.app.getApiClient().getScreenControlHandler());
        session.controller.destroy();
    }

    @Test
    public void eachWayOfEndingClosesTheScreenWithItsMessage() throws Exception {
        endsWith(R.string.remote_disconnected, session.device::disconnect);

        endsWith(R.string.by_speaking_toClose_remote, () -> session.app.sendBroadcast(
                new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                        .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)));

        endsWith(R.string.remote_disconnected, () -> session.app.sendBroadcast(
                new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                        .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true)));
    }

    @Test
    public void backOpensTheExitDialogWhoseButtonDisconnects() throws Exception {
        RemoteControlActivity screen = session.open();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.exitDialog.isShowing());
        assertFalse(screen.isFinishing());
        screen.exitDialog.findViewById(R.id.disconnect_help_btn).performClick();
        assertEquals("PassiveDisconnectRemoteHelp", session.device.waitFor("PassiveDisconnectRemoteHelp", 5000));
        assertTrue(screen.isFinishing());
        assertFalse(screen.exitDialog.isShowing());
        assertEquals(screen.getString(R.string.by_speaking_toClose_remote), ShadowToast.getTextOfLatestToast());
    }
}
