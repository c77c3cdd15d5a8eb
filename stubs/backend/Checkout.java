// Stand-in for the payment provider's checkout pages (the plans' check_url_* paths, /pay/<method>?plan=<id>, which
// SubscriptionActivity opens in the browser): shows the order of a known plan and method; no payment is taken
// here, so every order stays unpaid.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Checkout {
    private Checkout() {}

    /** The payment provider's checkout page (check_url_* of a plan): the order, which stays unpaid here. */
    static String page(String method, String plan) {
        for (JsonElement e : BackendServer.products().getAsJsonArray("productList")) {
            JsonObject o = e.getAsJsonObject();
            if (!BackendServer.str(o, "speedtest_productid_new").equals(plan) || !o.has("check_url_" + method)) continue;
            return "<!doctype html><title>Checkout</title><h1>Checkout</h1><p>" + BackendServer.str(o, "price_detail") + " by " + method
                    + "</p><p>Status: not paid</p>";
        }
        throw new IllegalArgumentException("unknown plan or method");
    }
}
