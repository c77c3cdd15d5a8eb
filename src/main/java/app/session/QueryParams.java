/*
 * Wraps an ordered string map of request parameters and writes it out through Payload.
 * ALLOWED_KEYS lists the parameter names that the referral requests use.
 */
package app.session;

import eb.Payload;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import id.ByteEncoder;

import vd.Intrinsics;

public final class QueryParams {
    public final LinkedHashMap params;

    public static final Set ALLOWED_KEYS = ByteEncoder.setOf(new String[]{"action", "vpsid", "lang", "app", "source", "ver", "ser", "expected_code", "new_code", "request_id"});


    public QueryParams(LinkedHashMap params) {
        this.params = params;
    }

    public final String toQueryString() {
        Payload payload = new Payload();
        // Iteration follows the LinkedHashMap's insertion order. Keys and values must be Strings,
        // or the casts throw ClassCastException.
        for (Map.Entry entry : (Set<Map.Entry>) this.params.entrySet()) {
            payload.putString((String) entry.getKey(), (String) entry.getValue());
        }
        String text = payload.toString();
        Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
        return text;
    }
}
