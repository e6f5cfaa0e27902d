/*
 * Drives the Remote Help tab of MainActivity against a local command server and one helped device.
 * A typed code is either rejected in the tab or opens ConnectingActivity. The outcome is then
 * checked from what the device received, the app's connection state and the message the screen
 * shows. Before each test the app's engine is online, a helped device is connected and a wired
 * headset is reported. Results the connecting screen would return are handed to the tab by hand
 * with receiveResult.
 */
package com.cydalin.dfnexpert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydalin.dfnexpert.personal.LoginSession;
import com.cydalin.utils.AppPrefs;
import com.tencent.qcloud.timchat.ui.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.TimerTask;

import stubserver.CommandServer;
import stubserver.HelpedDevice;
import stubserver.HelpedDevice.Answer;

/** Job 6: connecting to a person by the code typed in the Remote Help tab. */
@RunWith(RobolectricTestRunner.class)
public class ConnectByCodeTest {
    private final ExpertApplication app = (ExpertApplication) RuntimeEnvironment.getApplication();
    private HelpedDevice device;
    private MainActivity main;
    private ConnectingActivity connecting;
    /**
     * Set by typeCode, so it is only valid after a code has opened the connecting screen.
     */
    private ActivityController<ConnectingActivity> connectingController;

    @Before
    public void start() throws Exception {
        StandIns.startClient(app);
        // The app's own number must be known before a test types it or connects.
        StandIns.waitUntil("the app's number", 10000, () -> StandIns.command().isOnline(myNumber()));
        device = new HelpedDevice(CommandServer.DEFAULT_PORT, "member_dev", "im_dev");
        // A reported headset keeps codes from being stopped by the headset prompt;
        // codesAreCheckedBeforeAnyRequest turns it off to reach that prompt.
        app.getSystemService(AudioManager.class).setWiredHeadsetOn(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // what the main screen opens on its own (the record-audio permission request)
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
    }

    @After
    public void stop() throws Exception {
        device.close();
        app.getClient().getServer().shutdown();
    }

    private String myNumber() {
        return app.getClient().getServer().getMemberNumber();
    }

    /** Types the code in the tab and presses its button; gives the screen it opened, or null. */
    private ConnectingActivity typeCode(String code) {
        ((EditText) main.findViewById(R.id.code_edit_text)).setText(code);
        main.findViewById(R.id.submit_edit).performClick();
        // No started activity means the tab rejected the code and showed a toast or a dialog
        // instead.
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        assertEquals(ConnectingActivity.class.getName(), next.getComponent().getClassName());
        connectingController = Robolectric.buildActivity(ConnectingActivity.class, next).setup();
        connecting = connectingController.get();
        return connecting;
    }

    private static boolean opened(Activity from, Class<?> screen) {
        // peek leaves the intent queued, so a wait can poll it repeatedly and the chat test can
        // still take it afterwards.
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName());
    }

    private boolean deviceGot(String name, int count) {
        // Device lines look like name=value, and the prefix with = avoids matching a longer
        // command name that begins the same way.
        return device.received.stream().filter(m -> m.startsWith(name + "=")).count() >= count;
    }

    private String shownError() {
        // The result panel shows only once the attempt has ended, so its message is read after the
        // panel becomes visible, with a wait of up to 10 s.
        StandIns.waitUntil("the result", 10000,
                () -> connecting.findViewById(R.id.connect_result).getVisibility() == View.VISIBLE);
        return ((TextView) connecting.findViewById(R.id.connect_result_message)).getText().toString();
    }

    @Test
    public void theDevicesNumberConnectsAndItsAcceptOpensRemoteControl() {
        // The saved nickname and avatar are loaded into the session so that they travel in the
        // request: the first device line must end with ,Ada# followed by the avatar URL.
        AppPrefs.saveUserInfo(app, "{\"nickname\":\"Ada\",\"avatar\":\"http://127.0.0.1:18280/avatars/ada-lovelace.png\"}");
        LoginSession.getInstance().load(app);
        ConnectingActivity screen = typeCode(device.getNumber());
        assertEquals(device.getNumber(), ((TextView) screen.findViewById(R.id.connect_loading_ach)).getText().toString());
        StandIns.waitUntil("remote control", 15000, () -> opened(main, RemoteControlActivity.class));
        assertTrue(device.received.get(0).startsWith("ActiveHelp="));
        assertTrue(device.received.get(0).endsWith(",Ada#http://127.0.0.1:18280/avatars/ada-lovelace.png"));
        assertEquals(device.getNumber(), app.getApiClient().getSessionId());
        // The app stays Connecting and sends no cancel, because the connecting screen finishes as
        // remote control opens.
        assertEquals(ConnectionState.Connecting, app.getApiClient().getState());
        assertTrue(screen.isFinishing());
        assertFalse(deviceGot("MasterCancelControl", 1));
    }

    @Test
    public void codesAreCheckedBeforeAnyRequest() {
        // The toast names 6 as the required length; a five-digit code and the app's own number
        // both get it and open nothing.
        String codeError = main.getString(R.string.input_code_error, 6);
        assertNull(typeCode("12345"));
        assertEquals(codeError, ShadowToast.getTextOfLatestToast());
        assertNull(typeCode(myNumber()));
        assertEquals(codeError, ShadowToast.getTextOfLatestToast());

        AudioManager audio = app.getSystemService(AudioManager.class);
        // With no headset a prompt shows. Dismissing it stops that attempt, and typing the code
        // again shows it once more.
        audio.setWiredHeadsetOn(false);
        assertNull(typeCode(device.getNumber()));
        Dialog headset = ShadowDialog.getLatestDialog();
        assertTrue(headset.isShowing());
        headset.findViewById(R.id.dismiss).performClick();
        assertFalse(headset.isShowing());
        assertNull(typeCode(device.getNumber()));
        assertTrue(headset.isShowing());
        // plugging one in closes the prompt and goes on
        audio.setWiredHeadsetOn(true);
        // A state extra of 1 means plugged in; the wait shows that no further click was needed.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        StandIns.waitUntil("the connecting screen", 10000, () -> opened(main, ConnectingActivity.class));
        assertFalse(headset.isShowing());

        // The connecting screen's result is delivered so that the tab can take another code.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), ConnectingActivity.RESULT_FINISHED, null);
        audio.setWiredHeadsetOn(false);
        // With the HeadSet setting false in the dfnsetting file, a code goes through even with no
        // headset.
        app.getSharedPreferences("dfnsetting", Context.MODE_PRIVATE).edit().putBoolean("HeadSet", false).commit();
        assertTrue(typeCode(device.getNumber()) != null);
    }

    /** Presses back on the connecting screen; Android then hands its result to the tab. */
    private void back() {
        connecting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(connecting.isFinishing());
        // The connecting screen's result code is read from its shadow and delivered to the tab
        // here, as the comment above the method describes Android doing.
        shadowOf(main).receiveResult(new Intent(main, ConnectingActivity.class),
                shadowOf(connecting).getResultCode(), null);
    }

    private void tryAgain(Answer answer) {
        // The device's next answer must be set before the click, because the click sends
        // ActiveHelp again at once; the visible loading view shows that the retry began.
        device.answer = answer;
        connecting.findViewById(R.id.connect_result_try_again_btn).performClick();
        assertEquals(View.VISIBLE, connecting.findViewById(R.id.connect_loading).getVisibility());
    }

    @Test
    public void serverAndDeviceRepliesShowTheirMessages() throws Exception {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // A device that connected and then closed gives a real number that is offline, which must
        // show helper_offline; the 000001 below belongs to no one and shows not_exist.
        HelpedDevice gone = new HelpedDevice(CommandServer.DEFAULT_PORT, "member_gone", "im_gone");
        gone.close();
        StandIns.waitUntil("the device gone", 10000, () -> !StandIns.command().isOnline(gone.getNumber()));
        typeCode(gone.getNumber());
        assertEquals(connecting.getString(R.string.helper_offline), shownError());
        back();
        typeCode("000001");
        assertEquals(connecting.getString(R.string.not_exist), shownError());
        back();

        device.answer = Answer.REFUSE;
        typeCode(device.getNumber());
        assertEquals(connecting.getString(R.string.refuse_helper), shownError());
        // left and come back to
        connectingController.pause().stop().restart().start().resume();
        tryAgain(Answer.BUSY);
        assertEquals(connecting.getString(R.string.is_help), shownError());
        tryAgain(Answer.NOT_SUPPORT);
        assertEquals(connecting.getString(R.string.unsupport_helper), shownError());
        tryAgain(Answer.NONE);
        // With Answer.NONE the device stays silent; this is the fourth ActiveHelp, after REFUSE,
        // BUSY and NOT_SUPPORT.
        StandIns.waitUntil("the fourth request", 10000, () -> deviceGot("ActiveHelp", 4));
        // the two minutes pass
        Field timeout = ConnectingActivity.class.getDeclaredField("timeoutTask");
        timeout.setAccessible(true);
        ((TimerTask) timeout.get(connecting)).run();
        assertEquals(connecting.getString(R.string.fetch_info_failed), shownError());
        tryAgain(Answer.ACCEPT);
        StandIns.waitUntil("remote control", 15000, () -> opened(main, RemoteControlActivity.class));
    }

    @Test
    public void backSendsTheCancelToTheDevice() {
        // Answer.NONE keeps the request pending, so back cancels an attempt that is still in
        // progress.
        device.answer = Answer.NONE;
        typeCode(device.getNumber());
        StandIns.waitUntil("the request", 10000, () -> deviceGot("ActiveHelp", 1));
        back();
        // Backing out reports RESULT_FINISHED, resets the connection state to None and sends
        // MasterCancelControl to the device.
        assertEquals(ConnectingActivity.RESULT_FINISHED, shadowOf(connecting).getResultCode());
        assertEquals(ConnectionState.None, app.getApiClient().getState());
        StandIns.waitUntil("the cancel", 10000, () -> deviceGot("MasterCancelControl", 1));
    }

    @Test
    public void chatAsksTheMemberAndOpensTheChatWithTheDevicesMember() {
        // A refusal shows the result panel with its chat button; the chat opens on im_dev, the IM
        // id the device was created with.
        device.answer = Answer.REFUSE;
        ConnectingActivity screen = typeCode(device.getNumber());
        shownError();
        screen.findViewById(R.id.connect_remote_member_btn).performClick();
        assertTrue(screen.isFinishing());
        StandIns.waitUntil("the chat", 10000, () -> opened(main, ChatActivity.class));
        assertEquals("im_dev", shadowOf(main).getNextStartedActivity().getStringExtra(ChatActivity.EXTRA_IDENTIFY));
    }
}
