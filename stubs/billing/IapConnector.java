// Stand-in for the in-app billing wrapper library's IapConnector (renamed billing.*): holds the billing service.
package billing;

import android.content.Context;
import java.util.List;

public class IapConnector {
    public final BillingService listeners;

    public IapConnector(Context context, List nonConsumableKeys, List subscriptionKeys, List consumableKeys) {
        listeners = new BillingService(context);
    }

    public BillingService getBillingService() {
        return listeners;
    }
}
