// Stand-in for the in-app billing wrapper library's BillingService (renamed billing.*) over the Play Billing stand-in (o4.c_2).
// Where the Play Store (com.android.vending) is installed it connects and knows the connector's products; else it
// reports BILLING_UNAVAILABLE (3), as Play Billing does. A purchase flow ends as the store answers: unpaid, as
// user-cancelled (1), which the library only logs (the app's listeners keep no failure callback); paid (set by
// tests), the purchase is handled as the library's processPurchases does: a consumable is consumed and reported by
// the consume callback (the lambda R8 merged into app.task.TaskDispatcher), any other product goes to the purchase
// listeners and a subscription to the subscription listeners (app.billing.BillingEventTask kinds 0 and 1).
package billing;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import app.billing.BillingEventTask;
import app.billing.PurchaseInfo;
import app.task.TaskDispatcher;
import com.android.billingclient.api.Purchase;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingService {
    public final ArrayList purchaseListeners = new ArrayList();
    public final ArrayList subscriptionListeners = new ArrayList();
    public final ArrayList billingListeners = new ArrayList();
    public final ArrayList listeners = billingListeners;
    public final Map productDetails = new LinkedHashMap();
    public o4.c_2 mBillingClient = new o4.c_2();
    final Handler main = new Handler(Looper.getMainLooper());
    final List consumableKeys;

    BillingService(Context context, List nonConsumableKeys, List consumableKeys, List subscriptionKeys) {
        this.consumableKeys = consumableKeys;
        boolean store;
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            store = true;
        } catch (PackageManager.NameNotFoundException e) {
            store = false;
        }
        boolean connected = store;
        main.post(() -> {
            if (connected) {
                for (List keys : new List[]{nonConsumableKeys, consumableKeys, subscriptionKeys}) {
                    for (Object key : keys) if (!"".equals(key)) productDetails.put(key, keys == subscriptionKeys ? "subs" : "inapp");
                }
            }
            for (Object l : new ArrayList(billingListeners)) {
                if (l instanceof BillingClientConnectionListener) {
                    ((BillingClientConnectionListener) l).onConnected(connected, connected ? 0 : 3);
                }
            }
        });
    }

    public boolean isProductReady(String sku) {
        return productDetails.containsKey(sku);
    }

    public void logError(String message) {
        Log.e("GoogleBillingService", message);
    }

    public void notifyPurchaseError(int code, boolean subscription) {
        Log.e("GoogleBillingService", "purchase failed, billingResponseCode=" + code + (subscription ? " (subscription)" : ""));
    }

    public void launchBillingFlow(Activity activity, String sku, String type) {
        o4.f_2 result = mBillingClient.c(activity, new com.bumptech.glide.manager.q_2());
        if (result.a != 0) {
            notifyPurchaseError(result.a, "subs".equals(type));
            return;
        }
        Purchase purchase = mBillingClient.purchase(activity.getPackageName(), sku);
        // onPurchasesUpdated, on the main thread.
        main.post(() -> {
            if (consumableKeys.contains(sku)) {
                new TaskDispatcher(4, this, purchase).onConsumeResult(mBillingClient.consume(purchase.getPurchaseToken()), purchase.getPurchaseToken());
            } else {
                main.post(new BillingEventTask(this, toPurchaseInfo(purchase), false, "subs".equals(type) ? 1 : 0));
            }
        });
    }

    public static PurchaseInfo toPurchaseInfo(Purchase purchase) {
        return new PurchaseInfo(purchase.getOriginalJson());
    }
}
