/*
 * Runnable in which only kind 2 acts: it calls ProxyOverrideController.applyProxy, but only when
 * the controller reports itself initialized. Any other kind does nothing when run.
 */
package app.account2;

import app.core.ProxyOverrideController;

public final class DelayedTask implements Runnable {
    // Selects which of the merged tasks this instance runs.
    public final int kind;

    public DelayedTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2:
                // Before initialization, the run is a plain no-op and nothing is queued for later.
                if (ProxyOverrideController.initialized) {
                    ProxyOverrideController controller = ProxyOverrideController.INSTANCE;
                    ProxyOverrideController.applyProxy();
                    return;
                }
                return;
        }
    }
}
