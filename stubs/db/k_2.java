// Stand-in name for Gson (R8 name db.k_2); hands on to a real Gson. b(type, json) = fromJson.
package db;

import com.google.gson.Gson;

public final class k_2 {
    private final Gson gson = new Gson();

    public final <T> T b(Class<T> type, String json) {
        return gson.fromJson(json, type);
    }
}
