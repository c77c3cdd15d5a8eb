// Stand-in name for Gson's JsonElement (R8 name gb.m_2). Gson's tree classes are final, so these shims hold
// their own tree (gb.p_2 object, gb.l_2 array, gb.q_2 primitive, gb.o_2 null) and convert to and from
// Gson's at the edges: wrap(real) and gson(); toString() is Gson's. f() = getAsJsonObject, m() = getAsString.
package gb;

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

    public final p_2 f() {
        if (this instanceof p_2) return (p_2) this;
        throw new IllegalStateException("Not a JSON Object: " + this);
    }

    public String m() {
        return gson().getAsString();
    }

    @Override
    public String toString() {
        return gson().toString();
    }
}
