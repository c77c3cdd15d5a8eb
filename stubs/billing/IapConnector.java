// Stand-in for the in-app billing wrapper library's IapConnector (renamed billing.*): holds the billing service,
// made with the library's key lists (non-consumable, consumable, subscription products).
package billing;

import android.content.Context;
import java.util.List;

public class IapConnector {
    public final BillingService listeners;

    public IapConnector(Context context, List nonConsumableKeys, List consumableKeys, List subscriptionKeys) {
        listeners = new BillingService(context, nonConsumableKeys, consumableKeys, subscriptionKeys);
    }

    public BillingService getBillingService() {
        return listeners;
    }
}
