/*
 * Request-queue callbacks chosen by kind.
 * 25: the error listener of the purchase-verification request (HomeActivity.sendJsonRequest):
 *     the wait HUD that BillingEventTask opened is dismissed.
 */
package app.common;

import org.galmevex.android.client.ui.HomeActivity;

public final class IndexedCallback implements p4.i {
    public final int kind;
    public final HomeActivity activity;

    public IndexedCallback(int kind, HomeActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // p4.i
    public final void b(p4.k_2 error) {
        activity.runOnMainLooper("purchase verification error");
    }
}
