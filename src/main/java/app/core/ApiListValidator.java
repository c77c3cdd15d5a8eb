/*
 * Checks that a decrypted payload holds a usable API list. It decrypts with the supplied function,
 * then uses the "api_list" object if there is one and the root otherwise. It throws
 * IllegalArgumentException when that object is empty or when its keys, after both ValueFormatter
 * stages, give an empty list. The only sign of success is returning without throwing.
 */
package app.core;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.functions.ApplyFunction;
import app.ui.ValueFormatter;
import kotlin.jvm.internal.Intrinsics;

public final class ApiListValidator {

    public static final ApiListValidator INSTANCE = new ApiListValidator();

    public static void validateApiList(String encrypted, ApplyFunction decrypt) throws JSONException {
        String json = (String) decrypt.apply(encrypted);
        JSONObject root = new JSONObject(json);
        JSONObject apiList;
        JSONObject optJson = root.optJSONObject("api_list");
        // For example, {"x":1} has no "api_list", so the root is validated with its single key
        // "x".
        apiList = optJson != null ? optJson : root;

        if (!(apiList.length() > 0)) {
            throw new IllegalArgumentException("Failed requirement.");
        }

        Iterator keys = apiList.keys();
        Intrinsics.checkNotNullExpressionValue(keys, "keys(...)");
        ValueFormatter fmt2 = new ValueFormatter(2);
        java.util.List list = hd.o_2.s0(
                rg.k_2.Y(rg.k_2.W(
                        rg.k_2.W(rg.k_2.Q(keys), fmt2),
                        new ValueFormatter(3))));

        if (!(!list.isEmpty())) {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }
}
