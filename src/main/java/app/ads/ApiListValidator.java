/*
 * Checks that a JSON document read through a JsonSource holds at least one usable API entry, and
 * throws IllegalArgumentException if it does not. JSONException from malformed text propagates to
 * the caller.
 */
package app.ads;

import bf.JsonSource;
import hd.CollectionUtils;
import java.util.Iterator;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import rg.ErrorTrace;
import ud.Intrinsics;

public final class ApiListValidator {
   public static final ApiListValidator INSTANCE = new ApiListValidator();

   public static void validate(String input, JsonSource source) throws JSONException {
      String json = (String)source.read(input);
      // Falls back to the top-level object when there is no "api_list" object, so both wrapped and
      // bare maps are accepted.
      JSONObject apiList = (new JSONObject(json)).optJSONObject("api_list");
      if (apiList == null) {
         apiList = new JSONObject(json);
      }

      boolean isEmpty = false;
      if (apiList.length() <= 0) {
         throw new IllegalArgumentException("Failed requirement.");
      } else {
         Iterator keys = apiList.keys();
         Intrinsics.e(keys, "keys(...)");
         // Keys pass through ErrorTrace and CollectionUtils helpers given ResponseCache(1) and
         // ResponseCache(2), so a non-empty object can still fail below if this leaves no names.
         List names = CollectionUtils.P0(ErrorTrace.M(ErrorTrace.K(ErrorTrace.K(ErrorTrace.E(keys), new ResponseCache(1)), new ResponseCache(2))));
         if (names.isEmpty()) {
            isEmpty = true;
         }

         if (isEmpty) {
            throw new IllegalArgumentException("Failed requirement.");
         }
      }
   }
}
