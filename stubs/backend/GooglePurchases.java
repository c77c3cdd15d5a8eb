// Stand-in for the purchase check the in-app screen posts to, https://api.example/google/app.ashx (served over
// TLS on loopback, BackendServer.serveTls): the store's purchase JSON with the account's "userid". A purchase
// token that the Play Billing stand-in issued (o4.c_2.issued: the store's own record, which the real server asks
// the store about) and that was not used before is accepted: the account's plan is extended by the product's
// days and recorded, and the reply's state is "true"; any other purchase is refused ("false").
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.HashMap;
import java.util.Map;

public final class GooglePurchases {
    /** The days each product of the in-app screen adds. */
    static final Map<String, Integer> DAYS = Map.of("org.speedtest.ios.month", 30, "subscribe.org.pelletix.ios.monthly", 30);
    final BackendServer b;
    /** Accepted purchase tokens and the account each went to. */
    final Map<String, String> used = new HashMap<>();

    GooglePurchases(BackendServer b) { this.b = b; }

    synchronized String verify(String body) {
        JsonObject p = JsonParser.parseString(body).getAsJsonObject(), r = new JsonObject();
        String token = BackendServer.str(p, "purchaseToken"), product = BackendServer.str(p, "productId");
        BackendServer.Account a = b.accounts.get(BackendServer.str(p, "userid"));
        if (a == null || !o4.c_2.issued.contains(token) || used.containsKey(token) || !DAYS.containsKey(product)) {
            r.addProperty("state", "false");
            return r.toString();
        }
        used.put(token, a.userid);
        b.recharge(a, product, DAYS.get(product));
        r.addProperty("state", "true");
        return r.toString();
    }
}
