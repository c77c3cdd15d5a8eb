/*
 * Static session helpers shared across activities. enterGuestMode wipes stored enrollment and app
 * prefs, then signs in with fixed guest credentials. refreshSession throttles requests and
 * launches a session refresh coroutine. routeToEntry sends a user with no credentials into guest
 * mode and a signed-in user to the home screen. The refreshing flag, lastAuthId and
 * lastRefreshTime are static state shared by every caller.
 */
package app.account;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import org.json.JSONObject;
import org.galmevex.android.client.ui.HomeActivity;
import org.galmevex.android.client.ui.LoginActivity;

import app.auth.AuthFlowCoroutine;
import app.ads.AppSettings;
import app.fault.AuthRequest;
import app.util.AppUtils;
import async.CoroutineLauncher;
import async.DispatcherSet;
import async.RootJob;
import async.ValueSink;
import dispatch.DefaultDispatcher;
import progress.LoadingHandle;
import runtime.Checks;
import scopes.MainDispatchers;
import scopes.ScopeImpl;
import ui.compat.CompatActivity;

public abstract class SessionGate {
    /**
     * While true, refreshSession launches nothing; it is set just before the refresh coroutine is
     * launched.
     */
    public static boolean refreshing;
    public static final ScopeImpl scope;
    public static ValueSink sessionScope;
    public static long lastRefreshTime;
    public static String lastAuthId = "";
    public static Long cachedDeadline;

    static {
        RootJob rootJob = new RootJob();
        DefaultDispatcher defaultDispatcher = DispatcherSet.defaultDispatcher;
        // The scope pairs a new root job with the main dispatcher's immediate variant.
        scope = CoroutineLauncher.newScope(AppUtils.plusContext(rootJob, MainDispatchers.loader.immediate));
        sessionScope = CoroutineLauncher.newSink();
    }

    public static void enterGuestMode(Activity activity) {
        CredentialsWriter credentialsWriter = SessionApiClient.authHelper.get(activity).session;
        synchronized (CredentialsWriter.LOCK) {
            // Guest entry is refused while credentials exist. The keys are removed with commit,
            // whose false result for a failed write is turned into an exception.
            if (credentialsWriter.current() != null) {
                throw new IllegalStateException("A signed-in account must sign out before guest entry");
            }
            if (!credentialsWriter.prefs.edit().remove("enrolled").remove("credentials").remove("invalid_reason").commit()) {
                throw new IllegalStateException("Check failed.");
            }
        }
        AppSettings.clearUserSession(activity);
        int style = AuthUiKt.dialogStyle;
        LoadingHandle loading = AuthUiKt.showLoading(activity, "");
        // The guest login uses the fixed "imei" username and password and shows a loading
        // indicator while the request runs.
        AuthRequest authRequest = new AuthRequest(activity, "imei", "imei", loading, true, false);
        authRequest.username = "imei";
        authRequest.password = "imei";
        authRequest.execute();
    }

    public static void refreshSession(CompatActivity activity, boolean force) {
        SessionApiClient client = SessionApiClient.authHelper.get(activity);
        JSONObject credentials = client.session.current();
        if (credentials == null) {
            return;
        }
        String authId = credentials.optString("auth_id");
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Example: with force false, the same auth id, and the last refresh at 100000 ms, a call
        // at 130000 ms is skipped (30000 < 60000), while a call at 170000 ms proceeds. Passing
        // force skips the id and time test but not the refreshing check.
        if (refreshing || (!force && Checks.areEqual(lastAuthId, authId) && elapsedRealtime - lastRefreshTime < 60000)) {
            return;
        }
        refreshing = true;
        CoroutineLauncher.launch(androidx.lifecycle.k0.b(activity), null, new AuthFlowCoroutine(activity, client, authId, null, 14), 3);
    }

    public static void routeToEntry(Activity activity) {
        boolean signedIn = SessionApiClient.authHelper.get(activity).session.current() != null;
        if (!signedIn) {
            enterGuestMode(activity);
            return;
        }
        if (!signedIn) {
            AppSettings.clearUserSession(activity);
        }
        // The signed-in path starts HomeActivity and finishes the current activity so it is not
        // left beneath it.
        activity.startActivity(new Intent(activity, signedIn ? HomeActivity.class : LoginActivity.class).addFlags(268468224));
        activity.finish();
    }
}
