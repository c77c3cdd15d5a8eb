/*
 * Handles one startup attempt's outcome, given as a string and a success flag. It only acts while
 * its startupToken still matches SessionHelper.startupToken and a startup is running. Success
 * reports true to waiters and completes the callback. Each failure counts down the shared
 * remaining counter, and only the failure that reaches zero either reports false or starts
 * StartupFallbackTask.
 */
package app.account2;

import android.content.Context;

import app.ads.AppSettings;

public final class AuthFlowCallback2 implements td.c_2 {
    public final int startupToken;
    public final Context context;
    public final String apiUrl;
    public final tg.x_2 callback;
    public final ud.t_2 remaining;
    public final boolean fallbackOnFailure;

    public AuthFlowCallback2(int startupToken, Context context, String apiUrl, tg.x_2 callback, ud.t_2 remaining, boolean fallbackOnFailure) {
        this.startupToken = startupToken;
        this.context = context;
        this.apiUrl = apiUrl;
        this.callback = callback;
        this.remaining = remaining;
        this.fallbackOnFailure = fallbackOnFailure;
    }

    @Override
    public final Object C(Object obj, Object obj2) {
        // The string argument is not used.
        String str = (String) obj;
        boolean zBooleanValue = (Boolean) obj2;
        int i = SessionHelper.startupToken;
        int token = this.startupToken;
        // Results of a superseded startup run are ignored.
        if (token == i && SessionHelper.startupRunning) {
            Context context = this.context;
            tg.x_2 callback = this.callback;
            if (zBooleanValue) {
                // On success, AppSettings.remove is called with the context, apiUrl and "api_url"
                // before waiters are told of success.
                AppSettings.remove(context, this.apiUrl, "api_url");
                SessionHelper.notifyWaiters(token, true);
                callback.a(null);
            } else if (--this.remaining.o == 0) {
                if (!this.fallbackOnFailure) {
                    SessionHelper.notifyWaiters(token, false);
                    callback.a(null);
                } else {
                    // With fallbackOnFailure set, no result is reported here. StartupFallbackTask
                    // is launched on SessionHelper.scope with the same token and callback.
                    tg.u_2.n(SessionHelper.scope, null, new StartupFallbackTask(token, context, callback, null), 3);
                }
            }
        }
        return gd.t_2.a;
    }
}
