// Stand-in name for Gson's JsonArray (R8 name eb.l_2): o = its elements.
package eb;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import java.util.ArrayList;

public final class l_2 extends m_2 {
    public final ArrayList<m_2> o = new ArrayList<>();

    @Override
    public JsonElement gson() {
        JsonArray array = new JsonArray();
        for (m_2 item : o) array.add(item == null ? null : item.gson());
        return array;
    }
}
