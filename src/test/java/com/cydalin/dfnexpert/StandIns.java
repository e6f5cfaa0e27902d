package com.cydalin.dfnexpert;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydalin.dfnlibrary.SSConnect.SuperEngineBase;
import com.cydalin.utils.AppPrefs;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;
import stubserver.CommandServer;

/**
 * The stand-in servers of stubs/, started once per test run on the ports that res/raw/servers
 * names, and a wait that keeps the main looper running, as Android would.
 */
public final class StandIns {
    private static CommandServer command;
    private static ApiServer api;

    private StandIns() {
    }

    private static synchronized void start() {
        if (api == null) {
            try {
                if (command == null) {
                    command = new CommandServer(CommandServer.DEFAULT_PORT);
                }
                api = new ApiServer(ApiServer.DEFAULT_PORT, CommandServer.DEFAULT_PORT);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static CommandServer command() {
        start();
        return command;
    }

    public static ApiServer api() {
        start();
        return api;
    }

    /**
     * Clears the static state that an earlier test's app left in this JVM, as a new process
     * would start: the command number, the member id callback and running animations.
     */
    public static void freshProcess() {
        try {
            java.lang.reflect.Field number = SuperEngineBase.class.getDeclaredField("memberNumber");
            number.setAccessible(true);
            number.set(null, "000000");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppPrefs.registerCallback(null);
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
    }

    /** Starts the app's client as the splash does, in a fresh process state, with the stand-ins up. */
    public static void startClient(ExpertApplication app) {
        freshProcess();
        api();
        app.initClient(app);
    }

    /** Stops the API stand-in, as a lost connection to the API would; the next api() starts a new one. */
    public static synchronized void stopApi() {
        start();
        api.stop();
        api = null;
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    public static void waitUntil(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
