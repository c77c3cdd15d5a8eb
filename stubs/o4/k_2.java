// Stand-in for Play Billing's ProductDetails (R8 name o4.k_2): b = JSON, c = product id, d = product type,
// i = subscription offers, a() = one-time offer (d = its offer token).
package o4;

import java.util.ArrayList;
import org.json.JSONObject;

public class k_2 {
    public final JSONObject b;
    public final String c;
    public final String d;
    public final ArrayList i = new ArrayList();

    public k_2(String json) throws org.json.JSONException {
        b = new JSONObject(json);
        c = b.optString("productId");
        d = b.optString("type");
    }

    public static final class OneTimeOffer {
        public String d;
    }

    public OneTimeOffer a() {
        return null;
    }
}
