// Stand-in name for Gson's JsonElement (R8 name db.m_2). Gson's tree classes are final, so these shims hold
// their own tree (db.p_2 object, db.l_2 array, db.q_2 primitive, db.o_2 null) and convert to and from
// Gson's at the edges: wrap(real) and gson(); toString(), equals and hashCode are Gson's. e() = getAsJsonObject,
// l() = getAsLong, m() = getAsString.
package db;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;

public abstract class m_2 {
    public abstract JsonElement gson();

    public static m_2 wrap(JsonElement element) {
        if (element == null || element.isJsonNull()) return o_2.a;
        if (element.isJsonPrimitive()) return new q_2(element.getAsJsonPrimitive());
        if (element.isJsonArray()) {
            l_2 array = new l_2();
            for (JsonElement item : (JsonArray) element) array.o.add(wrap(item));
            return array;
        }
        p_2 object = new p_2();
        for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
            object.o.put(entry.getKey(), wrap(entry.getValue()));
        }
        return object;
    }

    public final p_2 e() {
        if (this instanceof p_2) return (p_2) this;
        throw new IllegalStateException("Not a JSON Object: " + this);
    }

    public long l() {
        return gson().getAsLong();
    }

    public String m() {
        return gson().getAsString();
    }

    /** Gson's equality: the same tree. */
    @Override
    public boolean equals(Object other) {
        return other instanceof m_2 && gson().equals(((m_2) other).gson());
    }

    @Override
    public int hashCode() {
        return gson().hashCode();
    }

    @Override
    public String toString() {
        return gson().toString();
    }
}
