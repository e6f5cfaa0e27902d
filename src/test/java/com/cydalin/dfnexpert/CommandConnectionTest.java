/*
 * Checks the app's command engine against the local command server. The engine logs in, keeps its
 * member number across a reconnect and follows a port given at welcome. It also dispatches server
 * lines to the right callbacks and drops the ones it cannot parse. Each test starts from a fresh
 * process state and records every engine it creates, so the @After step shuts them all down.
 */
package com.cydalin.dfnexpert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cydalin.dfnexpert.wsserver.ActionModule;
import com.cydalin.dfnlibrary.RemoteAction;
import com.cydalin.dfnlibrary.SSConnect.CmdEngine;
import com.cydalin.utils.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.CommandServer;
import stubserver.HelpedDevice;

/** Job 4: keeping the command connection, and the dispatch of the server's lines. */
@RunWith(RobolectricTestRunner.class)
public class CommandConnectionTest {
    private final ExpertApplication app = (ExpertApplication) RuntimeEnvironment.getApplication();
    /**
     * Every engine a test opens goes here, including ones built directly, so none keeps its
     * connection into the next test.
     */
    private final List<CmdEngine> engines = new ArrayList<>();

    @Before
    public void freshProcess() {
        StandIns.freshProcess();
    }

    @After
    public void closeConnections() {
        for (CmdEngine engine : engines) {
            engine.shutdown();
        }
    }

    private String startClient() {
        StandIns.api();
        // A new device id on each call, from System.nanoTime, so each test's client registers as a
        // new device.
        AppPrefs.saveDeviceId(app, "device-" + System.nanoTime());
        app.initClient(app);
        engines.add(app.getClient().getServer());
        return waitForNumber(app.getClient().getServer());
    }

    private static String waitForNumber(CmdEngine engine) {
        // Polls the command server for up to 30 s until it reports the engine's number online,
        // then returns that number.
        StandIns.waitUntil("a number", 30000, () -> StandIns.command().isOnline(engine.getMemberNumber()));
        return engine.getMemberNumber();
    }

    @Test
    public void reconnectLogsInAgainWithTheSameNumber() {
        String number = startClient();
        StandIns.command().dropConnections();
        StandIns.waitUntil("the drop", 30000, () -> !StandIns.command().isOnline(number));
        // The number was already assigned, so the engine must log in again with it rather than get
        // a new one; the last wait shows that the endpoint config refresh also completed.
        app.getClient().getServer().reconnect();
        StandIns.waitUntil("the ReLogin", 30000, () -> StandIns.command().isOnline(number));
        assertEquals(number, app.getClient().getServer().getMemberNumber());
        StandIns.waitUntil("the endpoint config", 30000, () -> !app.getClient().shouldUpdateConfig());
    }

    @Test
    public void welcomeWithAPortSendsTheEngineOnToThatPort() throws Exception {
        startClient();
        // The engine is pointed at this server's own port, but success is judged by
        // StandIns.command() reporting the number online, not by this server.
        CommandServer redirecting = new CommandServer(0, CommandServer.DEFAULT_PORT);
        try {
            CmdEngine engine = new CmdEngine("127.0.0.1", redirecting.getPort(), app);
            engines.add(engine);
            engine.setCallBack(new ActionModule(app, app.getApiClient()));
            waitForNumber(engine);
        } finally {
            redirecting.close();
        }
    }

    @Test
    public void serverLinesReachTheirCallbacksAndMalformedOnesAreDropped() throws Exception {
        String number = startClient();
        List<Message> messages = new ArrayList<>();
        app.getApiClient().setMainHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Android recycles a message once handleMessage returns, so a copy is kept for the
                // assertions.
                messages.add(Message.obtain(msg));
            }
        });
        // Validating the app's own number is expected to answer "sameid".
        app.reportEvent(RemoteAction.ValidateUser, number);
        StandIns.waitUntil("the ValidateUser answer", 30000, () -> !messages.isEmpty());
        assertEquals(RemoteMessageType.ValidateUser.getCode(), messages.get(0).what);
        assertEquals("sameid", messages.get(0).getData().getString("validateresult"));

        try (HelpedDevice device = new HelpedDevice(CommandServer.DEFAULT_PORT, "M9", "im_M9")) {
            app.getApiClient().setSessionId(device.getNumber());
            app.reportUserEvent(RemoteAction.ActiveHelp, "Ada#");
            // Sending ActiveHelp to the device's number makes the device report 720x1280 and its
            // member id M9.
            StandIns.waitUntil("the device's resolution", 30000, () -> app.getApiClient().getRemoteScreenWidth() == 720);
            assertEquals(1280, app.getApiClient().getRemoteScreenHeight());
            assertEquals("M9", app.getClient().getRemoteMemberId());
            // A one-value resolution and an unknown command come before RemoteMemberID. Once M10
            // arrives, the earlier two lines have been handled, and the width still being 720
            // shows that the short resolution line was dropped.
            device.sendToExpert("DeviceResolution", "1080");
            device.sendToExpert("NoSuchCommand", "x");
            device.sendToExpert("RemoteMemberID", "M10");
            StandIns.waitUntil("the later line", 30000, () -> "M10".equals(app.getClient().getRemoteMemberId()));
            assertEquals(720, app.getApiClient().getRemoteScreenWidth());
            assertNotEquals(number, device.getNumber());
        }
    }
}
