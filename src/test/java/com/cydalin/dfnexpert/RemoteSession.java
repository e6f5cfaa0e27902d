package com.cydalin.dfnexpert;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.cydalin.dfnexpert.util.ControlUtils;
import com.cydalin.dfnlibrary.RemoteAction;
import com.cydalin.utils.ApiUrlBuilder;
import com.cydalin.utils.AppPrefs;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.AccountApi;
import stubserver.CommandServer;
import stubserver.HelpedDevice;

/**
 * A signed-in expert connected to the command server, and the helped person's device stand-in,
 * for the remote control session's tests.
 */
public final class RemoteSession {
    public final ExpertApplication app = (ExpertApplication) RuntimeEnvironment.getApplication();
    public final AccountApi.Account expert;
    public final AccountApi.Account person;
    public final HelpedDevice device;
    public ActivityController<RemoteControlActivity> controller;
    public RemoteControlActivity screen;
    private volatile boolean accepted;

    public RemoteSession() throws Exception {
        StandIns.freshProcess();
        org.robolectric.shadows.ShadowLog.stream = System.out; // DEBUG
        MainActivity.isDestroyed = false;
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The microphone gives silence at its real pace.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 16 + 1);
                } catch (InterruptedException ignored) {
                }
                return size;
            }
        });
        long id = System.nanoTime();
        expert = StandIns.api().accounts.addAccount("expert" + id + "@example.com", "secret123", "Ada", "Lovelace");
        person = StandIns.api().accounts.addAccount("person" + id + "@example.com", "secret123", "Kim", "Lee");
        AppPrefs.saveDeviceId(app, "device-" + id);
        app.initClient(app);
        StandIns.waitUntil("this app's number and temporary member id", 10000,
                () -> StandIns.command().isOnline(app.getClient().getServer().getMemberNumber())
                        && AppPrefs.getMemberId(app).startsWith("T"));
        signIn();
        device = new HelpedDevice(CommandServer.DEFAULT_PORT, person.memberId, "im_" + person.memberId);
    }

    /** Signs the expert in through the API stand-in and stores the session as the sign-in does. */
    private void signIn() throws Exception {
        AppPrefs.setRequestToken(app, get(ApiUrlBuilder.buildTokenUrl(app)).get("request_token").getAsString());
        JsonObject login = get(ApiUrlBuilder.buildLoginUrl(app, expert.email, "secret123"));
        AppPrefs.saveAccessToken(app, login.get("access_token").getAsString());
        AppPrefs.loginIm(app, expert.memberId);
        AppPrefs.saveUserInfo(app, get(ApiUrlBuilder.buildInfoGetUrl(app)).toString());
    }

    private static JsonObject get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Asks the device for help as the connecting screen does, with the remote-help tab's handler set. */
    public void ask(HelpedDevice.Answer answer) {
        device.answer = answer;
        app.getApiClient().setMainHandler(new Handler(Looper.getMainLooper(), message -> {
            accepted |= message.what == RemoteMessageType.RemoteClientAcceptControl.getCode();
            return true;
        }));
        app.getApiClient().setSessionId(device.getNumber());
        app.reportUserEvent(RemoteAction.ActiveHelp, "Ada Lovelace#");
    }

    /**
     * Opens the remote control screen and asks for help, until the person accepts. The screen
     * opens first here: in the app it opens on the accept, well within the 3 s that the stream's
     * address waits, which a first screen under Robolectric can take longer than.
     */
    public RemoteControlActivity accepted() {
        open();
        ask(HelpedDevice.Answer.ACCEPT);
        StandIns.waitUntil("the person's accept", 10000, () -> accepted);
        return screen;
    }

    /** Opens the remote control screen as the remote-help tab does after an accept. */
    public RemoteControlActivity open() {
        app.getApiClient().setSessionId(device.getNumber());
        Intent intent = new Intent(app, RemoteControlActivity.class).addCategory(Intent.CATEGORY_HOME);
        controller = Robolectric.buildActivity(RemoteControlActivity.class, intent).setup();
        screen = controller.get();
        // This device's own screen, as the remote-help tab keeps it.
        ControlUtils.saveScreenMetrics(screen);
        return screen;
    }

    /** Waits until the person's screen plays: the player's waiting hint is hidden. */
    public void waitForStream() {
        StandIns.waitUntil("the stream to play", 15000,
                () -> screen.findViewById(R.id.player_control_container).getVisibility() == View.GONE);
    }

    /** Ends a session still open, and the connections. */
    public void close() throws Exception {
        if (screen != null && !screen.isFinishing()) {
            screen.exitRemoteControl(false);
        }
        device.close();
        app.getClient().getServer().shutdown();
        ShadowAudioRecord.clearSource();
    }
}
