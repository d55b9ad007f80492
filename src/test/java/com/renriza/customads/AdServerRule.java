package com.renriza.customads;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.concurrent.Callable;

import stubs.AdServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the ad server stand-in on a free loopback port for each test and points the ad
 * library's server setting at it.
 */
public class AdServerRule extends ExternalResource {

    private AdServer server;

    @Override
    protected void before() throws Throwable {
        server = new AdServer(0);
        System.setProperty("customads.server", server.getUrl());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Points the ad library at a loopback port where nothing listens, so requests fail. */
    public void down() {
        System.setProperty("customads.server", "http://127.0.0.1:1");
    }

    /** Runs the main looper until the condition holds, for 20 s at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
