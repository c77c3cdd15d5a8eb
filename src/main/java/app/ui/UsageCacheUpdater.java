/*
 * Applies a finished usage fetch to LanProxyHelper's shared cache on the main thread. A result is
 * ignored unless its fetchId is still the current requestId and its account is both the pending
 * one and the one in the stored auth info. An outdated fetch, or one for a switched account,
 * changes nothing, not even the loading flag.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class UsageCacheUpdater implements Runnable {
   public final long fetchId;
   public final Principal account;
   public final Context context;
   public final Ref.ObjectRef result;
   public final SharedPreferences prefs;

   public UsageCacheUpdater(long fetchId, Principal account, Context context, Ref.ObjectRef result, SharedPreferences prefs) {
      this.fetchId = fetchId;
      this.account = account;
      this.context = context;
      this.result = result;
      this.prefs = prefs;
   }

   @Override
   public final void run() {
      try {
         long requestId = LanProxyHelper.requestId;
         if (this.fetchId == requestId) {
            Principal pendingAccount = LanProxyHelper.authInfo;
            Principal account = this.account;
            if (Intrinsics.areEqual(pendingAccount, account) && LanProxyHelper.loadAuthInfo(this.context).equals(account)) {
               LanProxyHelper.loading = false;
               Ref.ObjectRef result = this.result;
               Object usage = result.element;
               // On success the usage is cached, timestamped and the retry time cleared. On
               // failure the retry time is set 60000 ms (one minute) ahead. Listeners are notified
               // in both cases.
               if (usage != null) {
                  LanProxyHelper.cachedStatus = (JSONObject) usage;
                  LanProxyHelper.lastFetchMillis = System.currentTimeMillis();
                  LanProxyHelper.retryMillis = 0L;
                  // The saved entry is keyed by account.computeToken() and holds the usage plus
                  // its fetched_at time in milliseconds.
                  this.prefs.edit().putString(account.computeToken(),
                        new JSONObject().put("usage", result.element).put("fetched_at", LanProxyHelper.lastFetchMillis).toString()).apply();
               } else {
                  LanProxyHelper.retryMillis = System.currentTimeMillis() + 60000;
               }

               LanProxyHelper.notifyListeners();
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions such as JSONException without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
