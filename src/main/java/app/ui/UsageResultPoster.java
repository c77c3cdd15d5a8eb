/*
 * Applies a usage fetch result to the shared SessionManager state, but only if the fetch is still
 * the latest and the credentials are unchanged. With a value, it stores the JSON as config, stamps
 * the refresh time and caches the result in preferences. With no value, it sets the next check one
 * minute ahead. Listeners are notified in both cases.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import util.Holder;
import util.NullChecks;

import org.json.JSONObject;

public final class UsageResultPoster implements Runnable {
    public final long fetchToken;
    public final Principal account;
    public final Context context;
    public final Holder result;
    public final SharedPreferences prefs;

    public UsageResultPoster(long j, Principal principal, Context context, Holder holder, SharedPreferences sharedPreferences) {
        this.fetchToken = j;
        this.account = principal;
        this.context = context;
        this.result = holder;
        this.prefs = sharedPreferences;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            // A token that differs from lastSentMs means a newer fetch was sent, so this result is
            // dropped without touching any state.
            if (this.fetchToken != SessionManager.lastSentMs) {
                return;
            }
            Principal source = this.account;
            // Both the stored credentials and freshly built ones must equal the fetch's principal.
            // On a mismatch, the result is dropped and no listener is notified.
            if (NullChecks.areEqual(SessionManager.credentials, source) && SessionManager.buildCredentials(this.context).equals(source)) {
                SessionManager.ready = false;
                Object obj = this.result.value;
                if (obj != null) {
                    SessionManager.config = (JSONObject) obj;
                    SessionManager.lastRefreshMs = System.currentTimeMillis();
                    SessionManager.lastCheckMs = 0L;
                    // The value is cached under the principal's usageKey as a JSON object with
                    // "usage" and "fetched_at", after lastCheckMs has been reset to 0.
                    this.prefs.edit().putString(source.usageKey(), new JSONObject().put("usage", this.result.value).put("fetched_at", SessionManager.lastRefreshMs).toString()).apply();
                } else {
                    // With no result, lastCheckMs is set 60000 ms past now; for example, a run at
                    // 1,000,000 gives 1,060,000.
                    SessionManager.lastCheckMs = System.currentTimeMillis() + 60000;
                }
                SessionManager.notifyListeners();
            }
        } catch (Throwable thrown) {
            // Any failure, including one from JSONObject.put, propagates out of run unchanged.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (e.g. JSONException) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
