/*
 * Wraps the parameters of a code-change request so they can be stored as a flat JSON object of
 * strings and read back. encode writes each pair in map order. decode keeps only allowed keys with
 * primitive values and requires the stored vpsid to match.
 */
package net.jalvovia;

import db.p_2;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class RequestQuery {
   /**
    * The common request keys plus the code-change extras.
    */
   public static final Set allowedKeys = hd.j_2.h0(new String[]{"action", "vpsid", "lang", "app", "source", "ver", "ser", "expected_code", "new_code", "request_id"});
   public final LinkedHashMap params;

   public RequestQuery(LinkedHashMap params) {
      this.params = params;
   }

   public final String encode() {
      p_2 json = new p_2();
      for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
         json.p((String) entry.getKey(), (String) entry.getValue());
      }

      return json.toString();
   }

   /**
    * Reads back a stored pending code change (encode's JSON). Only the allowed keys with string
    * values pass, and the stored vpsid must be this account's; anything else is storage_error.
    */
   public static RequestQuery decode(String stored, String vpsid) throws ReferralException {
      LinkedHashMap params = new LinkedHashMap<>();
      try {
         for (Map.Entry<String, com.google.gson.JsonElement> e : com.google.gson.JsonParser.parseString(stored).getAsJsonObject().entrySet()) {
            if (!allowedKeys.contains(e.getKey())) throw new IllegalArgumentException(e.getKey());
            // getAsJsonPrimitive throws on objects or arrays, which ends in storage_error; a
            // number or boolean comes back as its text, so 5 becomes "5".
            params.put(e.getKey(), e.getValue().getAsJsonPrimitive().getAsString());
         }
      } catch (RuntimeException e) {
         throw new ReferralException("storage_error", 0, 6);
      }
      // A missing vpsid fails this check too.
      if (!vpsid.equals(params.get("vpsid"))) throw new ReferralException("storage_error", 0, 6);
      return new RequestQuery(params);
   }
}
