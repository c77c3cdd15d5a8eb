/*
 * Cases 1, 2, 3 of MaintenanceRunnable whose constructors stand only in parked files (they are
 * constructed nowhere in the tree), moved out unchanged; each moves back into MaintenanceRunnable when
 * its caller joins the build.
 * Not compiled: kind is MaintenanceRunnable's field.
 */
package app.account;

import app.core.ForegroundMonitor;
import app.fault.FaultMonitor;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

final class MaintenanceRunnable_parked {
    public final void run() {
        switch (this.kind) {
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
        }
    }
}
