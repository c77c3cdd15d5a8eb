/*
 * Runnable that invokes the given callback with null and Boolean.FALSE; both mode values make the
 * same call.
 */
package app.core;

import app.account2.AuthFlowCallback2;

public final class FlagTask implements Runnable {

    public final int mode;
    public final AuthFlowCallback2 owner;

    public FlagTask(AuthFlowCallback2 authFlowCallback2, int i) {
        this.mode = i;
        this.owner = authFlowCallback2;
    }

    @Override
    public final void run() {
        // mode is stored, but every branch makes the same call, so it has no effect.
        switch (this.mode) {
            case 0: {
                this.owner.invoke(null, Boolean.FALSE);
                return;
            }
            default: {
                this.owner.invoke(null, Boolean.FALSE);
                return;
            }
        }
    }
}
