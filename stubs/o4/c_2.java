// Stand-in for Play Billing's BillingClient (R8 name o4.c_2). Unpaid: c = launchBillingFlow ends as user-cancelled (1).
// Only code among the tests sets paid; the store then charges: the flow ends OK and the purchase it made
// (a token issued here, kept in issued, the store's own record that the purchase check asks) is handed
// over; consume (consumeAsync) answers OK for a token issued here.
package o4;

import android.app.Activity;
import com.android.billingclient.api.Purchase;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONObject;

public class c_2 {
    public static boolean paid;
    public static final Set<String> issued = ConcurrentHashMap.newKeySet();

    public f_2 c(Activity activity, com.bumptech.glide.manager.q_2 params) {
        return paid ? new f_2(0, "") : new f_2(1, "User canceled");
    }

    /** The purchase a paid flow made (onPurchasesUpdated). */
    public Purchase purchase(String packageName, String productId) {
        String token = UUID.randomUUID().toString();
        issued.add(token);
        try {
            return new Purchase(new JSONObject().put("orderId", "GPA." + token.substring(0, 8)).put("packageName", packageName)
                    .put("productId", productId).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", token).put("quantity", 1).put("acknowledged", false).toString(), "");
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public f_2 consume(String purchaseToken) {
        return issued.contains(purchaseToken) ? new f_2(0, "") : new f_2(8, "Item not owned");
    }
}
