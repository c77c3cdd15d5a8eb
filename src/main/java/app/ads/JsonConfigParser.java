/*
 * Checks configuration JSON. validateApiList maps text through a TextMapper and throws unless the
 * result holds a usable set of keys, while isUrlEntry reports, without throwing, whether a JSON
 * value starts with a url record.
 */
package app.ads;

import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.config.TextMapper;
import app.ui.ValueFormatter;

public final class JsonConfigParser {
    public static final JsonConfigParser INSTANCE = new JsonConfigParser();

    public static void validateApiList(String json, TextMapper decrypter) throws JSONException {
        String decrypted = (String) decrypter.map(json);
        JSONObject root = new JSONObject(decrypted);
        JSONObject apiList = root.optJSONObject("api_list");
        // Keys come from the nested "api_list" object when present, otherwise from the root, so
        // {"a":1} and {"api_list":{"a":1}} are checked the same way.
        JSONObject source = apiList != null ? apiList : root;
        if (source.length() <= 0) throw new IllegalArgumentException("Failed requirement.");
        Iterator<String> keys = source.keys();
        // The keys run through the sg.k_2 pipeline with ValueFormatter(4) and ValueFormatter(5);
        // an empty result fails just like an empty object.
        Collection validKeys = id.o_2.a0(sg.k_2.i0(sg.k_2.g0(sg.k_2.g0(sg.k_2.a0(keys), new ValueFormatter(4)), new ValueFormatter(5))));
        if (validKeys.isEmpty()) throw new IllegalArgumentException("Failed requirement.");
    }

    // True when the first entry is a "url" record with a non-blank api_url; any parse error yields false.
    public static boolean isUrlEntry(String json) {
        try {
            // Null ends in the catch and returns false; for an array only element 0 is inspected,
            // and a scalar such as 42 leaves entry null and returns false.
            Object value = new JSONTokener(json == null ? "" : json).nextValue();
            JSONObject entry;
            if (value instanceof JSONArray) {
                entry = ((JSONArray) value).optJSONObject(0);
            } else if (value instanceof JSONObject) {
                entry = (JSONObject) value;
            } else {
                entry = null;
            }
            if (!Objects.equals(entry != null ? entry.optString("username") : null, "url")) return false;
            String apiUrl = entry.optString("api_url");
            return apiUrl != null && !tg.g_2.A0(apiUrl);
        } catch (Throwable e) {
            return false;
        }
    }
}
