// Stand-in name for Gson (R8 name eb.k_2); hands on to a real Gson. b(type, json) = fromJson, e(value) = toJson.
package eb;

import com.google.gson.Gson;

public final class k_2 {
    private final Gson gson = new Gson();

    public final <T> T b(Class<T> type, String json) {
        return gson.fromJson(json, type);
    }

    public final String e(Object value) {
        return gson.toJson(value);
    }
}
