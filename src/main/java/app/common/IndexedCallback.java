/*
 * Request-queue callbacks chosen by kind.
 * 24: the filter handed to RequestQueue.cancelAll when a connect attempt is torn down: every
 *     request on the queue matches, so all of them are cancelled.
 * 25: the error listener of the purchase-verification request (HomeActivity.sendJsonRequest):
 *     the wait HUD that BillingEventTask opened is dismissed.
 */
package app.common;

import org.galmevex.android.client.ui.HomeActivity;

public final class IndexedCallback implements p4.g_2, p4.i {
    public final int kind;
    public final HomeActivity activity;

    public IndexedCallback(int kind) {
        this(kind, null);
    }

    public IndexedCallback(int kind, HomeActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // p4.g_2
    public final boolean a(q4.c_2 request) {
        return true;
    }

    @Override // p4.i
    public final void b(p4.k_2 error) {
        activity.runOnMainLooper("purchase verification error");
    }
}
