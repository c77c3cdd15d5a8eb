/*
 * Process-wide cache of an AccountState held in a LiveData, plus static bookkeeping that throttles
 * refreshes of it. Readers compare the cached account with the stored userid preference, so
 * figures cached for another user are not returned. requestRefresh decides whether to launch a
 * background UnreadCountSync job, and passes it the user id, the start time and the auth client.
 */
package app.account;

import android.content.Context;

import app.ads.AppSettings;
import kotlin.jvm.internal.Intrinsics;

public abstract class AccountStateCache {
    public static long lastRefreshMillis;
    public static boolean refreshPending;
    public static boolean refreshing;
    public static final androidx.lifecycle.MutableLiveData state = new androidx.lifecycle.MutableLiveData();
    public static String lastUserId = "";

    /**
     * Returns 0 when nothing is cached or the cache belongs to another user. For example, a cached
     * account "12" with a stored userid of "34" gives 0, not the stale count.
     */
    public static int getCurrentCount(Context context) {
        AccountState accountState;
        String prefString = AppSettings.getPrefString(context, "userid");
        if (prefString == null) {
            prefString = "";
        }
        Object value = state.getValue();
        AccountState accountState2 = (AccountState) value;
        if (accountState2 != null && accountState2.account.equals(prefString)) {
            accountState = accountState2;
        } else {
            accountState = null;
        }
        if (accountState != null) {
            return accountState.count;
        }
        return 0;
    }

    public static final void requestRefresh(Context context, boolean force) {
        Intrinsics.checkNotNullParameter(context, "context");
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNull(applicationContext);
        AuthClient authClient = AuthClient.getInstance(applicationContext);
        // Without stored credentials the call does nothing at all, not even setting the pending
        // flag.
        if (authClient.store.prefs.contains("credentials")) {
            // While a refresh runs, a forced call only sets refreshPending and an unforced call is
            // dropped; neither starts a second job.
            if (refreshing) {
                if (force) {
                    refreshPending = true;
                    return;
                }
                return;
            }
            String prefString = AppSettings.getPrefString(applicationContext, "userid");
            if (prefString == null) {
                prefString = "";
            }
            String str = prefString;
            // Example: with the last refresh at 100000 ms and now at 150000 for the same user, the
            // difference is 50000, which is under 60000, so the call returns. At 160000 the
            // difference is 60000 and the refresh proceeds.
            long currentTimeMillis = System.currentTimeMillis();
            // Skip when the same user was refreshed less than a minute ago, unless forced.
            if (!force && Intrinsics.areEqual(lastUserId, str) && currentTimeMillis - lastRefreshMillis < 60000) {
                return;
            }
            // Set before the job is launched, so calls arriving in the meantime see a refresh in
            // progress.
            refreshing = true;
            ah.e_2 dispatcher = tg.c0_2.a;
            tg.u_2.n(tg.u_2.a(yg.o_2.a), null, new UnreadCountSync(str, applicationContext, currentTimeMillis, authClient, null), 3);
        }
    }
}
