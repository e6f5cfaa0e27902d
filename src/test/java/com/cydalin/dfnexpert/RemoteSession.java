package com.cydalin.dfnexpert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.cydalin.dfnexpert.screenview.ScreenFloatMenu;
import com.cydalin.dfnexpert.util.ControlUtils;
import com.cydalin.dfnlibrary.RemoteAction;
import com.cydalin.utils.ApiUrlBuilder;
import com.cydalin.utils.AppPrefs;
import com.cydalin.floatingactionmenu.library.SubActionButton;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.AccountApi;
import stubserver.CommandServer;
import stubserver.HelpedDevice;

/** A signed-in expert on the command server and the helped person's device, for the session tests. */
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
        MainActivity.isDestroyed = false;
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The microphone gives silence at its real pace.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 16 + 1); // real time: SystemClock.sleep only moves the test clock
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        long id = System.nanoTime();
        expert = StandIns.api().accounts.addAccount("expert" + id + "@example.com", "secret123", "Ada", "Lovelace");
        person = StandIns.api().accounts.addAccount("person" + id + "@example.com", "secret123", "Kim", "Lee");
        AppPrefs.saveDeviceId(app, "device-" + id);
        app.initClient(app);
        StandIns.waitUntil("a number and temporary member id", 10000,
                () -> StandIns.command().isOnline(app.getClient().getServer().getMemberNumber())
                        && AppPrefs.getMemberId(app).startsWith("T"));
        signIn();
        device = new HelpedDevice(CommandServer.DEFAULT_PORT, person.memberId, "im_" + person.memberId);
    }

    /** Signs in through the API stand-in and stores it as the sign-in does. */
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

    /** Asks for help as the connecting screen does; the remote-help tab's handler hears the answer. */
    public void ask(HelpedDevice.Answer answer) {
        device.answer = answer;
        app.getApiClient().setMainHandler(new Handler(Looper.getMainLooper(), message -> {
            accepted |= message.what == RemoteMessageType.RemoteClientAcceptControl.getCode();
            return true;
        }));
        app.getApiClient().setSessionId(device.getNumber());
        app.reportUserEvent(RemoteAction.ActiveHelp, "Ada Lovelace#");
    }

    /** Opens the screen, then asks until the person accepts (a first screen here can outlast the address's 3 s). */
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
        // This device's own size, as the remote-help tab keeps it.
        ControlUtils.saveScreenMetrics(screen);
        return screen;
    }

    /** Waits until the player's waiting hint hides. */
    public void waitForStream() {
        StandIns.waitUntil("the stream to play", 15000,
                () -> screen.findViewById(R.id.player_control_container).getVisibility() == View.GONE);
    }

    /** Runs the float menu service that the player started, as Android would. */
    public ServiceController<ScreenFloatMenu> startedMenu() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ScreenFloatMenu.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(ScreenFloatMenu.class, started).create().startCommand(0, 1);
    }

    /** The open float menu's items in their order: draw line, refresh, mic, close. */
    public static List<SubActionButton> items(ScreenFloatMenu menu) {
        ShadowWindowManagerImpl windows = Shadow.extract(menu.getSystemService(WindowManager.class));
        List<SubActionButton> items = new ArrayList<>();
        for (View view : windows.getViews()) {
            if (view instanceof SubActionButton) {
                items.add((SubActionButton) view);
            }
        }
        return items.subList(items.size() - 4, items.size());
    }

    /** Sends a touch event to the view: x and y of each finger in turn. */
    public static void touch(View view, int action, float... xy) {
        int fingers = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, fingers, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0));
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
