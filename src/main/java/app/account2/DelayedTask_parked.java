/*
 * Cases 0, 1, 3, 4 and the default branch of DelayedTask whose constructors stand only in parked files
 * (app/v2ray/V2RayCore.kt, app/callbacks/ProbeTask.kt), moved out unchanged; each moves back into DelayedTask
 * when its caller joins the build.
 * Not compiled: kind is DelayedTask's field.
 */
package app.account2;

import android.app.Activity;
import android.os.Handler;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

import app.core.ProxyOverrideController;
import app.core.ProxyState;
import app.v2ray.LanProxyManager;

final class DelayedTask_parked {
    public final void run() {
        switch (this.kind) {
            case 0:
                Activity activity = (Activity) AuthRedirects.foregroundActivity.get();
                // With no foreground activity there is nothing to redirect.
                if (activity != null) {
                    Handler handler = AuthRedirects.mainHandler;
                    // Skipped on an auth screen or a finishing activity, so the error is not shown
                    // where it cannot apply.
                    if (AuthRedirects.isAuthScreen(activity) || activity.isFinishing()) {
                        return;
                    }
                    AuthRedirects.handleAuthError(activity, new ProfileException("DEVICE_AUTH_REVOKED", 6, 0, null));
                    return;
                }
                return;
            case 1:
                LanProxyManager.instance.onResume();
                return;
            case 3:
                ProxyState.reset();
                return;
            case 4:
                ProxyState.reset();
                return;
            default:
                int value = AlarmManagerSchedulerBroadcastReceiver.a;
                return;
        }
    }
}
