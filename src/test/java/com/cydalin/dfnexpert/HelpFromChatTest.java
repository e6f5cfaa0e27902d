/*
 * Drives IMRemoteHelpActivity, the screen that asks a person for help by IM id, against a
 * HelpedDevice that joins the command server under the IM id "im_chat". Before each test the app's
 * client is started, and the test waits until the command server reports the app's member number
 * online before it creates the device. After each test the device is closed and the server is shut
 * down. The tests cover the accepted path into RemoteControlActivity, cancel and timeout, and the
 * unknown, offline and refusing answers. Each ending is read through endedWith as the toast left
 * when the screen finishes.
 */
package com.cydalin.dfnexpert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.cydalin.dfnlibrary.RemoteAction;
import com.tencent.qcloud.timchat.ui.IMRemoteHelpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import stubserver.CommandServer;
import stubserver.HelpedDevice;
import stubserver.HelpedDevice.Answer;

/** Job 7: help started from a chat, by the person's IM id. */
@RunWith(RobolectricTestRunner.class)
public class HelpFromChatTest {
    private final ExpertApplication app = (ExpertApplication) RuntimeEnvironment.getApplication();
    private HelpedDevice device;

    @Before
    public void start() throws Exception {
        // The device is created only after the app is seen online, so the app is registered with
        // the command server before any request can reach it.
        StandIns.startClient(app);
        StandIns.waitUntil("the app's number", 10000,
                () -> StandIns.command().isOnline(app.getClient().getServer().getMemberNumber()));
        device = new HelpedDevice(CommandServer.DEFAULT_PORT, "member_chat", "im_chat");
    }

    @After
    public void stop() throws Exception {
        device.close();
        app.getClient().getServer().shutdown();
    }

    /**
     * Starts the screen as a chat would, with the IM id and the display name "Grace" as extras;
     * setup() takes it through create, start and resume before returning.
     */
    private IMRemoteHelpActivity ask(String imId) {
        Intent intent = new Intent(app, IMRemoteHelpActivity.class)
                .putExtra(IMRemoteHelpActivity.ConnectIMID, imId)
                .putExtra(IMRemoteHelpActivity.ConnectName, "Grace");
        return Robolectric.buildActivity(IMRemoteHelpActivity.class, intent).setup().get();
    }

    /**
     * The device records messages as "name=value" strings, so matching on the name plus "=" stops
     * one message name from matching a longer name that begins with it.
     */
    private boolean deviceGot(String name) {
        return device.received.stream().anyMatch(m -> m.startsWith(name + "="));
    }

    /**
     * Waits up to 10 s for the screen to finish, then returns the newest toast, which the tests
     * expect to hold the reason it ended.
     */
    private static String endedWith(IMRemoteHelpActivity screen) {
        StandIns.waitUntil("the end", 10000, screen::isFinishing);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theDevicesImIdReachesItsAcceptAndOpensRemoteControl() {
        IMRemoteHelpActivity screen = ask("im_chat");
        assertEquals("Grace", ((TextView) screen.findViewById(R.id.tvName)).getText().toString());
        // With the device's default answer the request is accepted, and the screen starts
        // RemoteControlActivity; peekNextStartedActivity checks this without taking the intent off
        // the queue.
        StandIns.waitUntil("remote control", 15000, () -> {
            Intent next = shadowOf(screen).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(RemoteControlActivity.class.getName());
        });
        assertTrue(screen.isFinishing());
        assertTrue(deviceGot("ActiveHelp"));
        // After acceptance the API client holds the device's number as its session id and is in
        // the Connecting state.
        assertEquals(device.getNumber(), app.getApiClient().getSessionId());
        assertEquals(ConnectionState.Connecting, app.getApiClient().getState());

        // the finished screen no longer takes the replies that a code typed in the tab gets
        List<Integer> tab = new ArrayList<>();
        // A recording handler replaces the main handler, and the wait passes once the reply to the
        // ValidateUser report arrives here with RemoteMessageType.ValidateUser's code.
        app.getApiClient().setMainHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                tab.add(msg.what);
            }
        });
        app.reportEvent(RemoteAction.ValidateUser, "000001");
        StandIns.waitUntil("the tab's reply", 10000, () -> tab.contains(RemoteMessageType.ValidateUser.getCode()));
    }

    @Test
    public void cancelAndTimeoutEndTheRequest() throws Exception {
        // Answer.NONE keeps the device silent, so the request stays pending for both the cancel
        // and the timeout checks.
        device.answer = Answer.NONE;
        IMRemoteHelpActivity screen = ask("im_chat");
        StandIns.waitUntil("the request", 10000, () -> deviceGot("ActiveHelp"));
        screen.findViewById(R.id.btnCancel).performClick();
        assertEquals(screen.getString(R.string.toast_canel_help), endedWith(screen));
        // The cancel must also reach the device as MasterCancelControl, after the screen has
        // already closed.
        StandIns.waitUntil("the cancel", 10000, () -> deviceGot("MasterCancelControl"));

        IMRemoteHelpActivity waiting = ask("im_chat");
        // Reflection reads the screen's private TimerTask, and running it by hand fires the
        // timeout at once instead of waiting for the timer.
        Field task = IMRemoteHelpActivity.class.getDeclaredField("task");
        task.setAccessible(true);
        // the two minutes pass
        ((TimerTask) task.get(waiting)).run();
        assertEquals(waiting.getString(R.string.toast_connect_over_time), endedWith(waiting));
    }

    @Test
    public void unknownOfflineOrRefusingPersonEndsTheRequestWithItsMessage() throws Exception {
        // No device has registered "im_nobody", so the server's answer text appears unchanged as
        // the toast.
        assertEquals("can't find the user!", endedWith(ask("im_nobody")));
        // A second device registers "im_gone" and closes at once; the wait makes sure the server
        // has dropped it, so the answer is "offline" and not "unknown".
        HelpedDevice gone = new HelpedDevice(CommandServer.DEFAULT_PORT, "member_gone", "im_gone");
        gone.close();
        StandIns.waitUntil("the device gone", 10000, () -> !StandIns.command().isOnline(gone.getNumber()));
        IMRemoteHelpActivity offline = ask("im_gone");
        assertEquals(offline.getString(R.string.toast_user_offline), endedWith(offline));
        // REFUSE makes the main device turn the request down, which ends the screen with the
        // refusal toast.
        device.answer = Answer.REFUSE;
        IMRemoteHelpActivity refused = ask("im_chat");
        assertEquals(refused.getString(R.string.toast_refuse_help), endedWith(refused));
    }
}
