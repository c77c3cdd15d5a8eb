/*
 * Fetches usage data for one account on the calling thread, then hands the outcome to
 * UsageCacheUpdater on LanProxyHelper.mainHandler. The password and the "device:" marker decide
 * the path: device accounts query auth_me through AuthClient, and the others go through a
 * SharingWebClient session that logs in when needed. Each path checks that the returned user id
 * matches the account before it accepts usage. The result travels in a Ref.ObjectRef that stays
 * null on any failure, and the post happens in every case.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import org.json.JSONObject;

import app.account.AuthClient;
import app.ads.AppSettings;
import hd.h_2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class UsageFetchTask implements Runnable {
   public final Principal account;
   public final Context context;
   public final long accountId;
   public final SharedPreferences prefs;

   public UsageFetchTask(Principal account, Context context, long accountId, SharedPreferences prefs) {
      this.account = account;
      this.context = context;
      this.accountId = accountId;
      this.prefs = prefs;
   }

   @Override
   public final void run() {
      Principal account = this.account;
      String password = account.password;
      Context context = this.context;
      Handler mainHandler = LanProxyHelper.mainHandler;
      Ref.ObjectRef result = new Ref.ObjectRef();
      try {
         String userId = account.id;
         boolean isDevice = tg.o_2.p0(password, "device:");
         String empty = "";
         JSONObject none = null;
         if (isDevice) {
            AuthClient client = AuthClient.getInstance(context);
            String apiUrl = AppSettings.getPrefString(context, "api_url");
            String baseUrl = apiUrl == null ? "" : apiUrl;
            JSONObject params = new JSONObject().put("include_usage", "1");
            Intrinsics.checkNotNullExpressionValue(params, "put(...)");
            // The API base comes from the "api_url" preference and falls back to an empty string
            // when unset.
            String body = AuthClient.requestDefaults(client, baseUrl, "auth_me", params, null, null, 56).text;
            JSONObject data = new JSONObject(body).getJSONObject("data");
            // user_id is compared as a string with account.id. A mismatch or missing data throws
            // and leaves the result null.
            if (!Intrinsics.areEqual(String.valueOf(data.optLong("user_id")), userId)) {
               throw new IllegalArgumentException("Failed requirement.");
            }

            JSONObject usage = data.getJSONObject("usage24");
            result.element = LanProxyHelper.isValidTraffic(usage) ? usage : none;
         } else {
            SharingWebClient webClient = new SharingWebClient(null);
            try {
               JSONObject response = webClient.request("status", id.x_2.o);
               if (!response.optBoolean("authenticated")) {
                  // Guests log in with an empty login. Other accounts send their username along
                  // with the password and account id.
                  String login = !account.guest ? account.username : empty;
                  response = webClient.request("authenticate",
                        id.c0_2.V(new h_2("login", login), new h_2("password", password),
                        new h_2("account_id", userId)));
               }

               JSONObject state = response.getJSONObject("state");
               if (!Intrinsics.areEqual(state.getJSONObject("profile").getString("id"), userId)) {
                  throw new IllegalArgumentException("Failed requirement.");
               }

               // A usage_status other than "ready" is rejected, but a state without that key is
               // accepted.
               if (state.has("usage_status") && !Intrinsics.areEqual(state.optString("usage_status"), "ready")) {
                  throw new IllegalArgumentException("Failed requirement.");
               }

               JSONObject usage = state.getJSONObject("usage");
               result.element = !LanProxyHelper.isValidTraffic(usage) ? null : usage;
            } finally {
               // The session cookie and CSRF token are cleared whether or not the requests
               // succeeded.
               webClient.sessionCookie = null;
               webClient.csrfToken = null;
            }
         }
      } catch (Exception e) {
         // on any failure the usage result stays null
      }

      Handler handler = LanProxyHelper.mainHandler;
      long accountId = this.accountId;
      SharedPreferences prefs = this.prefs;
      // accountId becomes the updater's fetchId, which is compared with LanProxyHelper.requestId
      // so outdated fetches are discarded.
      handler.post(new UsageCacheUpdater(accountId, account, context, result, prefs));
   }
}
