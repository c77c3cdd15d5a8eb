// Stand-in name for Gson's JsonPrimitive (R8 name db.q_2); holds the real JsonPrimitive.
package db;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public final class q_2 extends m_2 {
    private final JsonPrimitive value;

    q_2(JsonPrimitive value) {
        this.value = value;
    }

    public q_2(Boolean value) {
        this(new JsonPrimitive(value));
    }

    public q_2(Number value) {
        this(new JsonPrimitive(value));
    }

    public q_2(String value) {
        this(new JsonPrimitive(value));
    }

    @Override
    public JsonElement gson() {
        return value;
    }
}
