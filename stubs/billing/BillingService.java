// Stand-in for the in-app billing wrapper library's BillingService (renamed billing.*) over the Play Billing stand-in.
// Unpaid: it connects, knows no products and no purchases; a purchase flow ends as user-cancelled (response 1).
// As Play Billing does, it reports BILLING_UNAVAILABLE (3) instead when the Play Store (com.android.vending) is not installed.
package billing;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class BillingService {
    public final ArrayList purchaseListeners = new ArrayList();
    public final ArrayList subscriptionListeners = new ArrayList();
    public final ArrayList billingListeners = new ArrayList();
    public final ArrayList listeners = billingListeners;
    public final Map productDetails = new LinkedHashMap();
    public o4.c_2 mBillingClient = new o4.c_2();
    final Handler main = new Handler(Looper.getMainLooper());

    BillingService(Context context) {
        boolean store;
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            store = true;
        } catch (PackageManager.NameNotFoundException e) {
            store = false;
        }
        boolean connected = store;
        main.post(() -> {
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
        main.post(() -> {
            for (Object l : new ArrayList(subscription ? subscriptionListeners : purchaseListeners)) {
                if (l instanceof PurchaseServiceListener) {
                    ((PurchaseServiceListener) l).onPurchaseFailed(null, code);
                }
            }
        });
    }

    public void launchBillingFlow(Activity activity, String sku, String type) {
        notifyPurchaseError(mBillingClient.c(activity, new com.bumptech.glide.manager.q_2()).a, "subs".equals(type));
    }
}
