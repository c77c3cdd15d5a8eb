/*
 * Decides how a user enters the app and keeps the signed-in session fresh. routeToEntry sends a
 * user with no stored account into enterAsGuest, which wipes enrollment data and auto-registers
 * with fixed placeholder credentials behind a loading dialog. A user with an account goes straight
 * to HomeActivity in a fresh task. refreshSession, driven by a lifecycle owner, starts at most one
 * refresh at a time, guarded by the static refreshing flag and a one-minute window measured
 * against lastRefreshMillis and lastAuthId.
 */
package app.account;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import org.json.JSONObject;
import org.galmevex.android.client.ui.HomeActivity;
import org.galmevex.android.client.ui.LoginActivity;

import app.ads.AppSettings;
import app.ads.LoginHandler;
import app.widget.LoadingDialog;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.SupervisorKt;

public abstract class SessionRouter {
    /**
     * Set true when a refresh launches; while it is true, refreshSession starts nothing new.
     */
    public static boolean refreshing;
    /**
     * Compared with SystemClock.elapsedRealtime, so it counts from boot rather than by wall clock.
     */
    public static long lastRefreshMillis;
    public static String lastAuthId = "";
    /** elapsedRealtime when the last start-up domain probe began; null before the first. */
    public static Long lastProbeAt;
    /** Outlives the splash screen, so start-up routing is not cancelled with it. */
    public static final CoroutineScope scope =
            CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain().getImmediate()));
    /** The start-up probe's job: active while it runs, completed when it found an API host, cancelled when it failed. */
    public static CompletableJob probeJob = JobKt.Job(null);

    public static void enterAsGuest(Activity activity) {
        DeviceCredentialStore store = AuthClient.helper.getInstance(activity).store;
        // Holding DeviceCredentialStore.credentialsLock makes the account check and the removal of the three keys one
        // step for all code using that lock. commit is synchronous, and a false result aborts
        // guest entry before any session data is cleared.
        synchronized (DeviceCredentialStore.credentialsLock) {
            if (store.loadCredentials() != null) {
                throw new IllegalStateException("A signed-in account must sign out before guest entry");
            }
            if (!store.prefs.edit().remove("enrolled").remove("credentials").remove("invalid_reason").commit()) {
                throw new IllegalStateException("Check failed.");
            }
        }
        AppSettings.clearSession(activity);
        LoadingDialog dialog = UiHelper.showLoading(activity, "");
        LoginHandler handler = new LoginHandler(activity, "imei", "imei", dialog, true, false);
        handler.account = "imei";
        handler.password = "imei";
        handler.autoRegister();
    }

    /**
     * Does nothing when no account is stored, so guests never trigger a refresh.
     */
    public static void refreshSession(androidx.appcompat.app.AppCompatActivity lifecycleOwner, boolean forceRefresh) {
        AuthClient client = AuthClient.helper.getInstance(lifecycleOwner);
        JSONObject account = client.store.loadCredentials();
        if (account != null) {
            String authId = account.optString("auth_id");
            long nowMillis = SystemClock.elapsedRealtime();
            // forceRefresh skips the time window. Otherwise a refresh runs when the auth id check
            // fails or at least 60000 ms have passed: last at 100000 and now 159999 is skipped,
            // while now 160000 refreshes.
            if (!refreshing) {
                boolean shouldRefresh;
                if (forceRefresh) {
                    shouldRefresh = true;
                } else if (!vd.j_2.a(lastAuthId, authId) || nowMillis - lastRefreshMillis >= 60000) {
                    shouldRefresh = true;
                } else {
                    shouldRefresh = false;
                }
                if (shouldRefresh) {
                    refreshing = true;
                    // Launched through ug.u_2.o with a task that receives the owner, the client
                    // and the authId read above.
                    ug.u_2.o(androidx.lifecycle.m0_2.b(lifecycleOwner),
                            null, new androidx.lifecycle.i0_2(lifecycleOwner, client, authId, null, 13), 3);
                }
            }
        }
    }

    public static void routeToEntry(Activity activity) {
        AuthClient client = AuthClient.helper.getInstance(activity);
        boolean isSignedIn = client.store.loadCredentials() != null;
        if (!isSignedIn) {
            enterAsGuest(activity);
            return;
        }
        if (!isSignedIn) {
            AppSettings.clearSession(activity);
        }
        Class<? extends Activity> targetClass;
        if (!isSignedIn) {
            targetClass = LoginActivity.class;
        } else {
            targetClass = HomeActivity.class;
        }
        // CLEAR_TASK together with NEW_TASK drops the whole back stack, so Back cannot return to
        // the entry screen; finish closes the current screen as well.
        activity.startActivity(new Intent(activity, targetClass)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        activity.finish();
    }
}
