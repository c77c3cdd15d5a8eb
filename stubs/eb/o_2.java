// Stand-in name for Gson's JsonNull (R8 name eb.o_2); a = JsonNull.INSTANCE.
package eb;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

public final class o_2 extends m_2 {
    public static final o_2 a = new o_2();

    private o_2() {
    }

    @Override
    public JsonElement gson() {
        return JsonNull.INSTANCE;
    }
}
