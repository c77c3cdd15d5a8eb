/*
 * Keeps process-wide state for refreshing the signed-in user's data, and reads an unread count
 * from the AuthState held in the shared sessionLiveData. refresh() starts UnreadSyncCoroutine, and
 * the static refreshing flag keeps at most one started from here at a time. unreadCount() only
 * reads the published state, and returns it only when it belongs to the current user. Of the
 * static fields, this code writes only refreshing and refreshPending; the others are only read
 * here.
 */
package app.account;

import android.content.Context;

import app.ads.AppSettings;

public abstract class SessionRefresher {
    public static final androidx.lifecycle.z_2 sessionLiveData = new androidx.lifecycle.z_2();
    public static long lastRefreshMillis;
    public static boolean refreshPending;
    public static boolean refreshing;
    public static String cachedUserId = "";

    public static int unreadCount(Context context) {
        String userId = AppSettings.getPrefString(context, "userid");
        if (userId == null) {
            userId = "";
        }
        androidx.lifecycle.z_2 liveData = sessionLiveData;
        Object obj = liveData.e;
        // A held value equal to z_2.k is treated as no state, so the count falls back to 0.
        if (obj == androidx.lifecycle.z_2.k) {
            obj = null;
        }
        AuthState authState = (AuthState) obj;
        if (authState != null) {
            // State belonging to another user id than the "userid" preference is ignored, so a
            // stale count from a previous account reads as 0. A missing preference is compared as
            // an empty string.
            if (!authState.userId.equals(userId)) {
                authState = null;
            }
            if (authState != null) {
                return authState.unreadCount;
            }
        }
        return 0;
    }

    public static void refresh(final Context context, boolean force) {
        xd.k_2.f(context, "context");
        Context applicationContext = context.getApplicationContext();
        AuthUtils authUtils = AccountTokenStore.utils;
        xd.k_2.c(applicationContext);
        final AccountTokenStore store = authUtils.getStore(applicationContext);
        // Nothing happens unless the session preferences contain "credentials".
        if (store.session.prefs.contains("credentials")) {
            // While a refresh runs, a forced call only sets refreshPending and an unforced call is
            // dropped.
            if (refreshing) {
                if (force) {
                    refreshPending = true;
                    return;
                }
                return;
            }
            String userId = AppSettings.getPrefString(applicationContext, "userid");
            if (userId == null) {
                userId = "";
            }
            final String currentUserId = userId;
            long currentTimeMillis = System.currentTimeMillis();
            // Refresh when forced, when the user changed, or at most once a minute.
            if (force || !xd.k_2.a(cachedUserId, currentUserId) || currentTimeMillis - lastRefreshMillis >= 60000) {
                // For example, with lastRefreshMillis 1,000,000 and a call at 1,059,999, the
                // difference of 59,999 is under 60,000. The call then starts nothing unless it is
                // forced or the user id has changed. refreshing is set before the launch, so a
                // second call arriving first is turned away.
                refreshing = true;
                final long startedAt = currentTimeMillis;
                dh.e_2 dispatcher = wg.c0_2.a;
                // The coroutine receives the application context rather than the caller's context,
                // along with the start time and the user id checked above.
                wg.u_2.o(wg.u_2.b(bh.o_2.a), null,
                        new UnreadSyncCoroutine(currentUserId, applicationContext, startedAt, store, null), 3);
            }
        }
    }
}
