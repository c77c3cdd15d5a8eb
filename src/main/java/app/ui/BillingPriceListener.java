/*
 * Receives billing callbacks and, for kind 0, copies loaded prices into InAppActivity's two plan
 * TextViews; other kinds ignore price updates. Each map entry is keyed by product id and holds a
 * SkuPrice value, and only the two ids tested below change the screen.
 */
package app.ui;

import android.util.Log;
import android.widget.TextView;

import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

import org.galmevex.android.client.ui.InAppActivity;

import app.billing.BillingListener;
import app.billing.PurchaseInfo;
import app.billing.SkuPrice;

public final class BillingPriceListener implements BillingListener {
    public final int kind;
    public final BaseActivity owner;

    public BillingPriceListener(BaseActivity inAppActivity, int i) {
        this.kind = i;
        this.owner = inAppActivity;
    }

    private void onPurchaseDone(PurchaseInfo purchaseInfo) {
    }

    private void onPurchaseFailed(PurchaseInfo purchaseInfo) {
    }

    private void onSkusLoaded(Map map) {
    }

    private void onSkusUpdated(Map map) {
    }

    @Override
    public final void onPricesUpdated(Map map) {
        switch (this.kind) {
            case 0:
                Log.i("TAG", "initBilling >>>> onPricesUpdated");
                // For kind 0 the owner must be an InAppActivity, or this cast throws
                // ClassCastException.
                InAppActivity inAppActivity = (InAppActivity) this.owner;
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    String str = (String) entry.getKey();
                    SkuPrice object = (SkuPrice) entry.getValue();
                    // Entries with other ids are skipped. An empty map, or one holding neither id,
                    // leaves both views unchanged.
                    if (str.equals("subscribe.org.pelletix.ios.monthly")) {
                        TextView textView = inAppActivity.price1Text;
                        if (textView == null) {
                            // A null view means it was never assigned. This throws
                            // UninitializedPropertyAccessException, so the remaining entries in
                            // the loop are not applied.
                            Intrinsics.throwUninitializedPropertyAccessException("tvpricePlan1");
                            throw null;
                        }
                        // The price string is shown exactly as given; it is not formatted here.
                        textView.setText(object.price);
                    }
                    if (str.equals("org.speedtest.ios.month")) {
                        TextView textView2 = inAppActivity.price2Text;
                        if (textView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvpricePlan2");
                            throw null;
                        }
                        textView2.setText(object.price);
                    }
                }
                return;
            default:
                return;
        }
    }
}
