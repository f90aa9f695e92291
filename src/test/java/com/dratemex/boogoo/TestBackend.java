package com.dratemex.boogoo;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubserver.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' side of the backend replacement: a fresh server on a free loopback port, with the
 * app's base URL setting pointed at it, and a wait that runs the main looper until the server's
 * answer has arrived.
 */
public final class TestBackend {
    private TestBackend() {
    }

    public static BackendServer start() {
        BackendServer server = BackendServer.start(0);
        System.setProperty("boogoo.baseUrl", server.baseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call())
                    return;
                if (System.currentTimeMillis() > end)
                    throw new AssertionError("timed out waiting");
                Thread.sleep(10);
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
