/*
 * JUnit rule for one test. It resets three process-wide singletons, starts PortalServer and routes
 * the JVM's HTTP traffic through it, then stops the server afterwards. waitUntil lets tests drive
 * the main looper until asynchronous work shows up.
 */
package com.sydevo.xinhua;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sydevo.stub.PortalServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/**
 * Test rule: starts the stand-in server of stubs/server for one test and points the JVM's http
 * and https proxies at it; forgets the app's process-wide singletons, as a new process would.
 */
public class StubServer extends ExternalResource {
    public PortalServer server;

    @Override
    protected void before() throws Throwable {
        // Each listed class must declare a static field named "instance", or the lookup throws and
        // the test fails before it starts. set(null, null) works only on static fields.
        for (String name : new String[] {"com.sydevo.xinhua.AppManager", "com.sydevo.xinhua.utils.BasicCache",
                "com.sydevo.xinhua.user.bean.UserInfoDataStruct"}) {
            Field instance = Class.forName(name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Singletons are cleared first, so nothing left from an earlier test can reach the new
        // server.
        server = PortalServer.start();
        server.useAsProxy();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; fails after 10 seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        // The ten-second deadline is measured in wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the main-thread tasks already queued, such as posted results from background
            // work, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that turns true in the
            // last poll still passes.
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                // The pause lets background threads make progress between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
