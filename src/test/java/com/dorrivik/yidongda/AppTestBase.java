package com.dorrivik.yidongda;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dorrivik.mylibrary.util.SharePrefUtil;
import com.dorrivik.stubserver.ShopServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Shared set-up of the app's screen tests: a fresh stub back end per test, the app pointed at it,
 * screens started as the system would, and a wait that idles the main looper until the network
 * answer lands.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The seeded shop account (see stubs/server/resources/stubserver/seed.json). */
    protected static final String SHOP_PHONE = "13800000000";
    protected static final String SHOP_PASSWORD = "abc12345";

    private static final Duration FRAME = Duration.ofMillis(17);

    protected ShopServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // The loading dialog's endless spin would keep the main looper busy for ever.
        ShadowChoreographer.setPaused(true);
        server = new ShopServer().start();
        System.setProperty("api.base", server.baseUrl());
        SharePrefUtil.saveBoolean("agreeYs", true);
    }

    @After
    public void stopServer() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the screen itself
            }
        }
        server.stop();
    }

    /** Logs in as the given account the way the login screen leaves it: the saved token. */
    protected void loginAs(String phone) {
        SharePrefUtil.saveString("token", server.tokenFor(phone));
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        waitIdle();
        return controller.get();
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, null);
    }

    /**
     * Idles the main looper, a frame at a time (the paused Choreographer draws only as the clock
     * moves), until the condition holds, or fails after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(FRAME);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the screen");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets pending network answers land and the screen draw: idles a few frames. */
    public static void waitIdle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(FRAME);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
