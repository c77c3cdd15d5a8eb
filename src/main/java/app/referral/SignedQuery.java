/*
 * Wraps a parameter map and serializes it as JSON text rather than as a URL-encoded query.
 */
package app.referral;

import json.JsonMap;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import collections.Strings;

public final class SignedQuery {
    public static final Set ALLOWED_KEYS = Strings.setOf(new String[]{"action", "vpsid", "lang", "app", "source", "ver", "ser", "expected_code", "new_code", "request_id"});
    public final LinkedHashMap params;

    public SignedQuery(LinkedHashMap params) {
        this.params = params;
    }

    public final String toQueryString() {
        JsonMap json = new JsonMap();
        // Entries are written in the map's insertion order; every key and value must be a String,
        // or the casts throw.
        for (Map.Entry entry : (Set<Map.Entry>) this.params.entrySet()) {
            json.putString((String) entry.getKey(), (String) entry.getValue());
        }
        String text = json.toString();
        return text;
    }
}
