// Stand-in for Play Billing's Purchase: the store's purchase JSON (orderId, packageName, productId,
// purchaseTime, purchaseState, purchaseToken, quantity, acknowledged) and the getters the app and the billing stand-in read. Made only by the
// BillingClient stand-in (o4.c_2) when a test has set it paid.
package com.android.billingclient.api;

import org.json.JSONObject;

public class Purchase {
    private final String json;
    private final JSONObject parsed;

    public Purchase(String jsonPurchaseInfo, String signature) throws org.json.JSONException {
        json = jsonPurchaseInfo;
        parsed = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() { return json; }

    public String getPurchaseToken() { return parsed.optString("purchaseToken"); }
}
