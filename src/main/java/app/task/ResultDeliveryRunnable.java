package app.task;

import app.task.k_2;

// Delivers a result to the callback of its source.
public final class ResultDeliveryRunnable implements Runnable {
    public final int kind;
    public final k_2 source;
    public final u0.e_2 result;

    public ResultDeliveryRunnable(k_2 source, u0.e_2 result, int i) {
        this.kind = i;
        this.source = source;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((q1.h_2) this.source.c()).b(this.result);
                break;
            case 1:
                ((q1.h_2) this.source.c()).b(this.result);
                break;
            default:
                ((q1.h_2) this.source.c()).b(this.result);
                break;
        }
    }
}
