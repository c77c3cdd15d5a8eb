// Stand-in name for Gson's JsonParser (R8 name ea.b_2): u = parseString, handed back as the tree the decompiled code
// reads (db.m_2).
package ea;

import com.google.gson.JsonParser;

public final class b_2 {
    public static db.m_2 u(String json) {
        return db.m_2.wrap(JsonParser.parseString(json));
    }
}
