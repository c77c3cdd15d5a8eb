/*
 * Cancellable whose target picks what cancelling does: 0 sets a shared Ref.BooleanRef to true, and
 * any other value cancels a ScheduledFuture.
 */
package app.account;

import java.util.concurrent.ScheduledFuture;

import app.ads.Cancellable;
import kotlin.jvm.internal.Ref;

public final class CancelHandler implements Cancellable {
    public final int target;
    public final Object arg;

    public CancelHandler(int target, Object arg) {
        this.target = target;
        this.arg = arg;
    }

    @Override // app.ads.Cancellable
    public final void cancel() {
        switch (this.target) {
            case 0:
                ((Ref.BooleanRef) this.arg).element = true;
                return;
            default:
                ((ScheduledFuture) this.arg).cancel(false);
                return;
        }
    }
}
