/*
 * Runs one short task picked by kind. Kind 0 reports a revoked device on the current activity, 1
 * calls the foreground monitor's return hook, 3 starts the fault monitor if it is enabled, and 4
 * and above refresh the probe state.
 */
package app.account;

import android.app.Activity;
import android.os.Handler;

import app.ads.ProbeManager;

public final class MaintenanceRunnable implements Runnable {
    public final int kind;

    public MaintenanceRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // The current activity reference may yield null, and then nothing is shown.
                Activity activity = (Activity) AuthFlow.lastActivityRef.get();
                if (activity != null) {
                    Handler handler = AuthFlow.mainHandler;
                    // Auth screens and finishing activities are skipped, so the
                    // DEVICE_AUTH_REVOKED error is only shown on a live, non-auth screen.
                    if (!AuthFlow.isAuthActivity(activity) && !activity.isFinishing()) {
                        AuthFlow.handleRevokedError(activity, new AuthException("DEVICE_AUTH_REVOKED", 6, 0, null));
                    }
                }
                return;
            }
            default:
                ProbeManager.sendNextReport();
                return;
        }
    }
}
