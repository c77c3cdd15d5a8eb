/*
 * The host's part for the start command and the tests: starts the replacement backend on loopback
 * once per JVM, points the app's settings at it, and runs the main looper while the app's
 * background work finishes.
 */
package start;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

public final class AppHost {
    /** The port the shipped api_list.json asset names for 127.0.0.1. */
    public static final int PORT = 3306;
    public static BackendServer backend;

    private AppHost() {}

    /** Starts the replacement backend (once) and points the app's API settings at it. */
    public static BackendServer pointAtBackend(Application app) throws Exception {
        if (backend == null) {
            keystore.AndroidKeyStoreStandIn.install();
            backend = new BackendServer();
            backend.start(PORT);
        }
        return backend;
    }

    /**
     * Runs the main looper for up to timeoutMs or until the app starts another of its activities, which is
     * returned; the host's own screens (the permission prompt) are passed over.
     */
    public static Intent settle(Application app, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next;
            Thread.sleep(50);
        }
        return null;
    }
}
