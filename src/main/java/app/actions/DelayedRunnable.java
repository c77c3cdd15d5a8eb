/*
 * The app's merged handler posts, chosen by kind.
 * 22: HomeActivity's server refresh with no probe targets: runs the refresh's timeout task at
 * once on the ReportStore handler, since no probe task will count down to it.
 */
package app.actions;

public final class DelayedRunnable implements Runnable {
    public final int kind;
    public final Object value;

    public DelayedRunnable(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 22:
                ((kotlin.jvm.functions.Function0<?>) this.value).invoke();
                return;
            default:
                throw new IllegalStateException("DelayedRunnable kind " + this.kind);
        }
    }
}
