/*
 * Starts the core for one connect attempt, but only after any running core instance has stopped.
 * While the core runs, it polls every 25 ms and gives up as soon as AdSessionState no longer
 * matches the attempt or the 15000 ms budget from remainingMillis runs out. After that it records
 * the attempt id and config on V2RayManager and calls startV2rayPoint. A startup exception is
 * logged and reported as key 32 through the service held in V2RayManager.serviceRef.
 */
package app.relay;

import android.os.SystemClock;
import android.util.Log;

import app.ads.AdSessionState;
import app.ads.VpnStateHolder;

import java.lang.ref.SoftReference;

import org.galmevex.android.client.service.V2RayVpnService;

public final class CoreStartTask implements Runnable {
    public final long attemptId;
    /**
     * Stored into V2RayManager.configString before the start call, so this value is the config
     * content the core receives.
     */
    public final String configName;
    public final int port;

    public CoreStartTask(long attemptId, String configName, int port) {
        this.attemptId = attemptId;
        this.configName = configName;
        this.port = port;
    }

    @Override
    public void run() {
        long startedAt = attemptId;
        String configContent = configName;
        int port = this.port;
        // Every check re-reads the shared session state, so a newer attempt or a cancel makes this
        // task quit without touching the core.
        boolean matches = AdSessionState.INSTANCE.matches(startedAt, null);
        if (!matches) return;

        while (V2RayManager.coreController.getIsRunning()) {
            boolean matchesAgain = AdSessionState.INSTANCE.matches(startedAt, null);
            if (!matchesAgain) break;
            // The wait is measured from attemptId against SystemClock.elapsedRealtime with a 15000
            // ms limit; once the remainder reaches zero or less, the loop stops.
            long remaining = AdSessionState.INSTANCE.remainingMillis(startedAt, SystemClock.elapsedRealtime(), 15000L);
            if (remaining <= 0L) break;
            try {
                Thread.sleep(25L);
            } catch (InterruptedException e) {
                // Interruption is rethrown unchanged through the unchecked helper below, not
                // wrapped.
                throw CoreStartTask.<RuntimeException>rethrow(e);
            }
        }

        // The loop can end because the core stopped, because the attempt went stale or because
        // time ran out. Both conditions are therefore checked again, and after a full 15 s wait
        // the task returns without starting anything.
        matches = AdSessionState.INSTANCE.matches(startedAt, null);
        if (!matches) return;

        long timeoutRemaining = AdSessionState.INSTANCE.remainingMillis(startedAt, SystemClock.elapsedRealtime(), 15000L);
        if (timeoutRemaining <= 0L) return;

        // The attempt id and config are published on V2RayManager before startV2rayPoint, which
        // also receives the id and the port.
        V2RayManager.setLastStartId(startedAt);
        V2RayManager.configString = configContent;

        try {
            V2RayManager.startV2rayPoint(startedAt, port);
            return;
        } catch (Exception exception) {
            Log.w("RG_TV_CONNECT", "core startup exception class=" + exception.getClass().getSimpleName());
            // The failure is reported only while the service reference is set and still alive. The
            // broadcast carries key 32, an empty string, the attempt id and 16.
            SoftReference ref = V2RayManager.serviceRef;
            if (ref == null) return;
            BaseActivity baseActivity = (BaseActivity) ref.get();
            if (baseActivity == null) return;

            V2RayVpnService v2RayVpnService = (V2RayVpnService) baseActivity;
            VpnStateHolder.sendActivityBroadcast(v2RayVpnService, 32, "", startedAt, 16);
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
