package net.jalvovia;

import db.p_2;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class RequestQuery {
   public static final Set allowedKeys = hd.j_2.h0(new String[]{"action", "vpsid", "lang", "app", "source", "ver", "ser", "expected_code", "new_code", "request_id"});
   public final LinkedHashMap params;

   public RequestQuery(LinkedHashMap params) {
      this.params = params;
   }

   /**
    * Entries are added in the map's insertion order. A non-string key or value fails the cast.
    */
   public final String encode() {
      p_2 json = new p_2();
      for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
         json.p((String) entry.getKey(), (String) entry.getValue());
      }

      return json.toString();
   }
}
