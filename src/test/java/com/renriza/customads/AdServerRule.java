/*
 * JUnit rule that gives each test a fresh AdServer and a one-thread executor for AsyncTask, then
 * drains both when the test ends.
 */
package com.renriza.customads;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import stubs.AdServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the ad server stand-in on a free loopback port for each test and points the ad
 * library's server setting at it.
 */
public class AdServerRule extends ExternalResource {

    private AdServer server;
    private ThreadPoolExecutor tasks;

    @Override
    protected void before() throws Throwable {
        // A single worker sends requests in the order they were made, and lets after() tell when
        // all of them are done.
        tasks = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // Port 0 lets the system pick a free port.
        server = new AdServer(0);
        System.setProperty("customads.server", server.getUrl());
    }

    /**
     * Lets the AsyncTasks and the main looper finish first: an image load cut off with its test
     * would never complete, and Glide would hand its stuck job to later tests' loads.
     */
    @Override
    protected void after() {
        try {
            // Done means no running task, an empty queue and an idle main looper, so callbacks
            // posted by finished tasks have run too.
            waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle());
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            server.stop();
        }
    }

    /** Points the ad library at a loopback port where nothing listens, so requests fail. */
    public void down() {
        // Port 1 refuses connections, so each request fails in JsonRequest's catch rather than
        // with an HTTP status.
        System.setProperty("customads.server", "http://127.0.0.1:1");
    }

    /** Runs the main looper until the condition holds, for 20 s at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            // Idling the paused main looper runs onPostExecute and other posted work. The short
            // sleep gives the worker thread time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
