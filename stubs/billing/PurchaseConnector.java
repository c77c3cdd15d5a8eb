// Stand-in for the in-app billing wrapper library's IapConnector under its other renamed name billing.PurchaseConnector.
package billing;

import android.content.Context;
import java.util.List;

public class PurchaseConnector extends IapConnector {
    public PurchaseConnector(Context context, List nonConsumableKeys, List consumableKeys, List subscriptionKeys) {
        super(context, nonConsumableKeys, consumableKeys, subscriptionKeys);
    }
}
