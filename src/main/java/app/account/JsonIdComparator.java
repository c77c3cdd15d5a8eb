/*
 * Orders JSONObjects by their numeric "id" values through qg.f_2.i.
 */
package app.account;

import java.util.Comparator;

import org.json.JSONObject;

public final class JsonIdComparator implements Comparator {
    // Compares the objects' ids with the arguments swapped.
    @Override
    public final int compare(Object obj, Object obj2) {
        JSONObject jSONObject = (JSONObject) obj2;
        JSONObject jSONObject2 = (JSONObject) obj;
        // optLong gives 0 for a missing or unparsable id, so such objects compare as id 0.
        long jOptLong = jSONObject.optLong("id");
        long jOptLong2 = jSONObject2.optLong("id");
        return qg.f_2.i(jOptLong, jOptLong2);
    }
}
