/*
 * Runnable whose mode picks one deferred job: reporting a revoked device authorization on the
 * current non-auth screen, refreshing feature flags, reapplying a proxy override, or refreshing
 * ads.
 */
package app.account;

import android.app.Activity;

import app.ads.AdController;
import app.ads.ProxyOverrideManager;
import app.vpn.FeatureFlags;

public final class DeferredAction2 implements Runnable {
    public final int mode;

    public DeferredAction2(int i) {
        this.mode = i;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                {
                    Activity activity = (Activity) AuthFlow.currentActivity.get();
                    if (activity != null) {
                        // Skips auth screens and finishing activities, so the revocation error
                        // appears only on a live app screen.
                        if (!AuthFlow.isAuthActivity(activity) && !activity.isFinishing()) {
                            AuthFlow.handleRevokedError(activity, new AuthException("DEVICE_AUTH_REVOKED", 6, 0, null));
                        }
                    }
                    return;
                }
            case 1:
                FeatureFlags.INSTANCE.refresh();
                return;
            case 2:
                // Does nothing unless a proxy override is active.
                if (ProxyOverrideManager.proxyOverrideActive) {
                    ProxyOverrideManager.updateProxyOnServiceThread();
                }
                return;
            case 3:
                AdController.refresh();
                return;
            // Mode 4 does the same as mode 3; any other mode does nothing.
            case 4:
                AdController.refresh();
                return;
            default:
                return;
        }
    }
}
