/*
 * The host's part for the start command and the tests: starts the replacement backend on loopback
 * once per JVM, points the app's settings at it, and runs the main looper while the app's
 * background work finishes.
 */
package start;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import app.account.AccountStateCache;
import app.account.AuthClient;
import app.account.SessionRouter;
import backend.BackendServer;
import kotlinx.coroutines.JobKt;
import de.blinkt.openvpn.core.OpenVPNService;
import org.galmevex.android.client.ui.SplashActivity;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

public final class AppHost {
    /** The port the shipped api_list.json asset names for 127.0.0.1. */
    public static final int PORT = 3306;
    public static BackendServer backend;

    private AppHost() {}

    private static final java.util.Map<String, javax.net.ssl.SSLContext> tlsHosts = new java.util.HashMap<>();

    /**
     * Serves the named hosts over TLS on address:443 (once per run) and makes them trusted; returns the
     * trust it replaced, for the test to put back.
     */
    public static javax.net.ssl.SSLSocketFactory trustTls(String address, String... hosts) throws Exception {
        if (!tlsHosts.containsKey(address)) tlsHosts.put(address, backend.serveTls(address, 443, hosts));
        javax.net.ssl.SSLSocketFactory before = javax.net.ssl.HttpsURLConnection.getDefaultSSLSocketFactory();
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(tlsHosts.get(address).getSocketFactory());
        return before;
    }

    /** Starts the replacement backend (once), points the app's API settings at it and resets the process statics. */
    public static BackendServer pointAtBackend(Application app) throws Exception {
        hostBinding(app);
        // Each test is a fresh process start: the process-wide session client and start-up probe go with the old one.
        AuthClient.instance = null;
        SessionRouter.lastProbeAt = null;
        SessionRouter.probeJob = JobKt.Job(null);
        // A count refresh an earlier test left queued on its main looper ended with that process.
        AccountStateCache.refreshing = false;
        AccountStateCache.refreshPending = false;
        // Home's status watcher of an earlier test ends with its process.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t instanceof i6.BackgroundThread) t.interrupt();
        if (backend == null) {
            keystore.AndroidKeyStoreStandIn.install();
            backend = new BackendServer();
            backend.start(PORT);
        }
        return backend;
    }

    /** The OpenVPN service the host created for the binding; a later start goes to this same instance, as on Android. */
    public static OpenVPNService openVpn;

    /** The host's answer to bindService, as Android gives it: the OpenVPN service created and its binder handed over. */
    public static void hostBinding(Application app) {
        Intent bind = new Intent(OpenVPNService.START_SERVICE).setClass(app, OpenVPNService.class);
        OpenVPNService service = openVpn = Robolectric.buildService(OpenVPNService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class), service.onBind(bind));
    }

    /**
     * The guest entry of a returning user: onboarding seen, the launcher's Splash started; returns the
     * intent of the screen the app opens next (Home).
     */
    public static Intent enterAsGuest(Application app) throws InterruptedException {
        app.getSharedPreferences("galmevex_onboarding", 0).edit().putString("seen_marketing_version_v1", "20.22.3").commit();
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        return settle(app, 20000);
    }

    /**
     * Runs the main looper for up to timeoutMs or until the app starts another of its activities, which is
     * returned; the host's own screens (the permission prompt) are passed over. The looper's clock moves
     * with the wait, so timed work comes due as on a device (a message bar's time runs out and frees
     * Material's process-wide queue for the next one).
     */
    public static Intent settle(Application app, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next;
            Thread.sleep(50);
        }
        return null;
    }
}
