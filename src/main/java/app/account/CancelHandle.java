/*
 * Cancelable that either marks a ChoiceState as set (kind 0) or cancels a ScheduledFuture (any
 * other kind); the target object must match the kind.
 */
package app.account;

import java.util.concurrent.ScheduledFuture;

import app.fault.Cancelable;
import runtime.ChoiceState;

public final class CancelHandle implements Cancelable {
    public final int kind;
    public final Object target;

    public CancelHandle(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // app.fault.Cancelable
    public final void cancel() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                ((ChoiceState) target).value = true;
                return;
            default:
                ((ScheduledFuture) target).cancel(false);
                return;
        }
    }
}
