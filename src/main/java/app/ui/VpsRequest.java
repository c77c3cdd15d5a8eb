/*
 * Request that sends a VPS id and password as parameters. Its two constructors differ in argument
 * order and listener types, and both pass 1, the URL and the listeners to the c_2 superclass.
 */
package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;

import hd.h_2;
import q4.c_2;

public final class VpsRequest extends c_2 {
   public final int mode;
   public final String vpsId;
   public final String password;

   public VpsRequest(String url, String vpsId, String password, HostCallback listener, HostCallback errorListener) {
      super(1, url, listener, errorListener);
      // mode only selects the branch in getParams(). This constructor takes the URL first, with
      // HostCallback listeners.
      this.mode = 0;
      this.vpsId = vpsId;
      this.password = password;
   }

   public VpsRequest(String vpsId, String password, String url, p4.j_2 listener, p4.i errorListener) {
      super(1, url, listener, errorListener);
      this.mode = 1;
      this.vpsId = vpsId;
      this.password = password;
   }

   @Override
   public final Map getParams() {
      // Both modes build the same two-entry map, and LinkedHashMap keeps vps_id before password.
      switch (this.mode) {
         case 0: {
            h_2[] pairs = {new h_2("vps_id", this.vpsId), new h_2("password", this.password)};
            LinkedHashMap params = new LinkedHashMap<>(id.c0_2.T(2));
            id.c0_2.Z(params, pairs);
            return params;
         }
         default: {
            h_2[] pairs = {new h_2("vps_id", this.vpsId), new h_2("password", this.password)};
            LinkedHashMap params = new LinkedHashMap<>(id.c0_2.T(2));
            id.c0_2.Z(params, pairs);
            return params;
         }
      }
   }
}
