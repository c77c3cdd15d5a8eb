/*
 * Price listener that, for kind 0, writes formatted prices from the update map into the two plan
 * labels of the in-app purchase screen; other kinds ignore the update. The four private handlers
 * have empty bodies.
 */
package app.ui;

import android.util.Log;
import android.widget.TextView;

import java.util.Map;
import java.util.Set;

import org.galmevex.android.client.ui.InAppActivity;

import app.ads.AppSettings;
import app.billing.PricesListener;
import app.billing.ProductPrice;
import app.billing.PurchaseUpdate;
import ud.Intrinsics;

public final class PriceUpdateListener implements PricesListener {
    public final int kind;
    public final BaseActivity target;

    public PriceUpdateListener(BaseActivity target, int i) {
        this.kind = i;
        this.target = target;
    }

    private void handleFlowA(PurchaseUpdate update) {}

    private void handleFlowB(PurchaseUpdate update) {}

    private void handleMapA(Map map) {}

    private void handleMapB(Map map) {}

    @Override
    public final void onPricesUpdated(Map map) {
        switch (kind) {
            case 0:
                String tag = "TAG";
                String message = "initBilling >>>> onPricesUpdated";
                Log.i(tag, message);
                InAppActivity inAppActivity = (InAppActivity) target;
                int plan_id = InAppActivity.defaultPlan;
                // Each entry maps a product id to its price; only the two known ids change the
                // screen and all others are skipped, so a map without them leaves the labels as
                // they were.
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    String key = (String) entry.getKey();
                    ProductPrice value = (ProductPrice) entry.getValue();
                    boolean enabled = AppSettings.enabled;
                    if (key.equals("subscribe.org.pelletix.ios.monthly")) {
                        TextView planOneView = inAppActivity.price1Text;
                        // A null label means the screen's views are not bound yet; the update then
                        // throws UninitializedPropertyAccessException naming the label, and the
                        // remaining entries are not processed.
                        if (planOneView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvpricePlan1");
                            throw null;
                        }
                        planOneView.setText(value.formattedPrice);
                    }
                    // The two ids are checked separately, not with else-if, but a key can equal
                    // only one of them, so each entry updates at most one label.
                    if (key.equals("org.speedtest.ios.month")) {
                        TextView planTwoView = inAppActivity.price2Text;
                        if (planTwoView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvpricePlan2");
                            throw null;
                        }
                        planTwoView.setText(value.formattedPrice);
                    }
                } return;

            default:
                return;
        }
    }
}
