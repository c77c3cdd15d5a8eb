/*
 * Purchase-flow listener of InAppActivity (kind 1), registered on the billing service's purchase
 * and subscription lists. A failed or cancelled flow ends the purchase in progress, so no
 * verification runs for it and the user can start again.
 */
package app.ui;

import android.util.Log;

import app.ads.AppSettings;
import billing.PurchaseServiceListener;
import org.galmevex.android.client.ui.InAppActivity;

public final class PurchaseListener implements PurchaseServiceListener {
    public final InAppActivity activity;
    public final int kind;

    public PurchaseListener(InAppActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onPurchaseFailed(Object purchaseInfo, Integer billingResponseCode) {
        Log.d("InAppDebug", "purchase failed, billingResponseCode=" + billingResponseCode);
        AppSettings.purchaseInProgress = false;
    }
}
