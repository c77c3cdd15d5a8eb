/*
 * Runs one short task picked by kind. Kind 0 reports a revoked device on the current activity, 1
 * calls the foreground monitor's return hook, 3 starts the fault monitor if it is enabled, and 4
 * and above refresh the probe state.
 */
package app.account;

import android.app.Activity;
import android.os.Handler;

import app.core.ForegroundMonitor;
import app.fault.FaultMonitor;
import app.ads.ProbeManager;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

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
                Activity activity = (Activity) SessionUtils.currentActivity.get();
                if (activity != null) {
                    Handler handler = SessionUtils.handler;
                    // Auth screens and finishing activities are skipped, so the
                    // DEVICE_AUTH_REVOKED error is only shown on a live, non-auth screen.
                    if (!SessionUtils.isAuthActivity(activity) && !activity.isFinishing()) {
                        SessionUtils.showAuthError(activity, new AuthException("DEVICE_AUTH_REVOKED", 6, 0, null));
                    }
                }
                return;
            }
            case 1:
                ForegroundMonitor.INSTANCE.runOnForegroundReturn();
                return;
            case 2: {
                // Kind 2 reads a static field and does nothing else.
                int receiverState = AlarmManagerSchedulerBroadcastReceiver.a;
                return;
            }
            case 3:
                if (FaultMonitor.enabled) {
                    FaultMonitor monitor = FaultMonitor.INSTANCE;
                    FaultMonitor.start();
                    return;
                }
                return;
            default:
                ProbeManager.sendNextReport();
                return;
        }
    }
}
