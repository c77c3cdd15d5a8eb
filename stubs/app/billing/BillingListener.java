// Stand-in for the in-app billing wrapper library's BillingServiceListener under the name the app's listener
// (app.ui.BillingPriceListener) uses: prices by product id. Its purchase callbacks R8 inlined into
// app.billing.BillingEventTask.
package app.billing;

import java.util.Map;

public interface BillingListener {
    void onPricesUpdated(Map map);
}
