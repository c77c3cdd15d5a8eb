/*
 * Delivers a stored u0.e_2 result by passing it to Y on the object returned by the owner's c(), so
 * the call happens wherever this Runnable is run.
 */
package app.actions;

public final class ResultDeliveryRunnable implements Runnable {
    public final int kind;
    public final u0.e_2 result;
    public final k_2 owner;

    public ResultDeliveryRunnable(k_2 owner, u0.e_2 result, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        // All three kinds, including any value other than 0 and 1, make the same call.
        switch (this.kind) {
            case 0:
                ((ab.i) this.owner.c()).Y(this.result);
                return;
            case 1:
                ((ab.i) this.owner.c()).Y(this.result);
                return;
            default:
                ((ab.i) this.owner.c()).Y(this.result);
                return;
        }
    }
}
