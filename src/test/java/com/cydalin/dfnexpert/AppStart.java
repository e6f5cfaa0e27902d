/*
 * Runs the whole app under Robolectric. It prepares the helper servers and launches the package's
 * launcher activity. For a set time it then advances the main looper, starts each further activity
 * the app asks for and saves a PNG of each screen. Standard out gets the app's log through
 * ShadowLog, each screen's name and picture path, and finally the command server number the app
 * received.
 */
package com.cydalin.dfnexpert;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start, not a test: starts the stand-in servers, starts the app as Android does
 * (the Application from the manifest, then the launcher activity), runs the main looper for
 * some seconds while following the screens the app opens, prints the app's log and saves a
 * picture of each screen under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * The run length comes from the start.seconds system property, in seconds; the default of 12
     * gives 12000 ms.
     */
    private static final long RUN_MS = Long.getLong("start.seconds", 12) * 1000;
    private final File screens = new File(System.getProperty("start.dir", "target/screens"));
    private int pictures;

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // The account is registered before the app starts, so it exists from the app's first
        // request.
        StandIns.api().accounts.addAccount("expert@example.com", "secret123", "Ada", "Lovelace");
        StandIns.command();
        screens.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = start(launcher);
        long end = System.currentTimeMillis() + RUN_MS;
        while (System.currentTimeMillis() < end) {
            // Each pass advances the main looper by 100 ms of virtual time, then sleeps 50 ms of
            // real time so work on other threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            Intent next = shadowOf(app).getNextStartedActivity();
            // Intents that resolve to no activity class are skipped. Only the newest screen is
            // kept, and earlier ones are not destroyed.
            if (next != null && resolve(app, next) != null) {
                screen = start(next);
            }
        }
        picture(screen);
        System.out.println("command server number of this app: "
                + ((ExpertApplication) app).getClient().getServer().getMemberNumber());
    }

    /**
     * An explicit component wins; otherwise the package manager is asked, and null comes back when
     * neither names a class.
     */
    private static Class<? extends Activity> resolve(Application app, Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            name = info == null ? null : info.activityInfo.name;
        }
        return name == null ? null : Class.forName(name).asSubclass(Activity.class);
    }

    private Activity start(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume; idling afterwards runs what
        // those steps posted, before the picture is taken.
        Activity activity = Robolectric.buildActivity(resolve(app, intent), intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + activity.getClass().getSimpleName());
        picture(activity);
        return activity;
    }

    private void picture(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out at a fixed 720x1280 gives every picture the same size, whatever
        // the emulated display.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The counter prefix keeps the files in order, as in 01-MainActivity.png; the final
        // picture of the last screen takes the next number.
        File file = new File(screens, String.format("%02d-%s.png", ++pictures, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file);
    }
}
