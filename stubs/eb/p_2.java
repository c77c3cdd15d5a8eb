// Stand-in name for Gson's JsonObject (R8 name eb.p_2): o = its members; p/o(name, value) = addProperty,
// n = add, q = get.
package eb;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;

public final class p_2 extends m_2 {
    public final LinkedHashMap<String, m_2> o = new LinkedHashMap<>();

    public final void n(String name, m_2 value) {
        o.put(name, value == null ? o_2.a : value);
    }

    public final void p(String name, String value) {
        n(name, value == null ? o_2.a : new q_2(value));
    }

    public final void o(String name, Number value) {
        n(name, value == null ? o_2.a : new q_2(value));
    }

    public final m_2 q(String name) {
        return o.get(name);
    }

    @Override
    public JsonElement gson() {
        JsonObject object = new JsonObject();
        for (Map.Entry<String, m_2> entry : o.entrySet()) object.add(entry.getKey(), entry.getValue().gson());
        return object;
    }
}
