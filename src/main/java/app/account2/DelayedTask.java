package app.account2;

import android.app.Activity;
import android.os.Handler;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

import app.core.ProxyOverrideController;
import app.core.ProxyState;
import app.v2ray.LanProxyManager;

/**
 * Kind 0 reports a revoked device to the foreground activity, 1 resumes the LAN proxy, 2 applies
 * the proxy override, and 3 and 4 reset the proxy state.
 */
public final class DelayedTask implements Runnable {
    // Selects which of the merged tasks this instance runs.
    public final int kind;

    public DelayedTask(int kind) {
        this.kind = kind;
    }

    @Override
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
            case 2:
                // The proxy is applied only after the controller is initialized. Otherwise the
                // task does nothing.
                if (ProxyOverrideController.initialized) {
                    ProxyOverrideController controller = ProxyOverrideController.INSTANCE;
                    ProxyOverrideController.applyProxy();
                    return;
                }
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
