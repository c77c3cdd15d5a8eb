/*
 * Holds static session-level auth logic shared across screens. tryHandleUrl turns an incoming
 * URL's query into a request and runs it in a coroutine when the device is enrolled. isAuthRevoked
 * and handleAuthRevoked recognise revoked-auth errors and react to the first one with a single
 * sign-in-again notice. signOut clears the stored session and cached account state and restarts at
 * the login screen. The static revokedDialogShown flag links the last two: it is set by
 * handleAuthRevoked and cleared only by signOut.
 */
package app.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountRecoveryActivity;
import org.galmevex.android.client.ui.LoginActivity;
import org.galmevex.android.client.ui.SignupActivity;
import org.galmevex.android.client.ui.SplashActivity;
import org.pelletix.android.client.R;

import app.ads.AppSettings;

public final class AuthSessions {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when the revoked notice is shown and reset only in signOut, so repeated revoked errors
     * before a sign-out show the notice once.
     */
    public static boolean revokedDialogShown;
    public static boolean sessionRevoked;
    public static final ActivityPoller pollTask = new ActivityPoller();
    public static WeakReference currentActivity = new WeakReference(null);

    /**
     * Returns false when the URL is left for the caller (a "reg" or "emailreg" action, or a device
     * not enrolled); otherwise returns true, even when building the request fails.
     */
    public static boolean tryHandleUrl(Context context, String url, td.b_2 onSuccess, td.b_2 onError, JournalRequest cancelSignal, td.b_2 jobReady) {
        ud.j_2.f(context, "context");
        ud.j_2.f(url, "url");
        ud.j_2.f(jobReady, "jobReady");
        Uri uri = Uri.parse(url);
        JSONObject jSONObject = new JSONObject();
        // Each query parameter is copied into the JSON as a string; a parameter with no value
        // becomes "", and for a repeated name getQueryParameter keeps only the first value.
        Iterator<String> it = uri.getQueryParameterNames().iterator();
        while (it.hasNext()) {
            String next = it.next();
            String queryParameter = uri.getQueryParameter(next);
            if (queryParameter == null) {
                queryParameter = "";
            }
            try {
                jSONObject.put(next, queryParameter);
            } catch (JSONException e) {
                // JSONException is rethrown unchecked instead of being declared by this method.
                throw sneakyThrow(e);
            }
        }
        // A URL without "do" yields "", which is not in the excluded set, so it continues to the
        // enrollment check.
        String strOptString = jSONObject.optString("do");
        if (hd.j_2.h0(new String[]{"reg", "emailreg"}).contains(strOptString)) {
            return false;
        }
        AuthClient client = AuthClient.paramsMerger.getInstance(context);
        // The "enrolled" preference defaults to false, so a device that never stored it is not
        // handled.
        if (!client.storage.prefs.getBoolean("enrolled", false)) {
            return false;
        }
        String request;
        try {
            String action = jSONObject.optString("do");
            ud.j_2.e(action, "optString(...)");
            request = ih.b_2.g(action, url);
        } catch (Exception e) {
            // A request-building failure goes to onError, and true is still returned, so the
            // caller treats the URL as consumed.
            onError.w(e);
            return true;
        }
        ah.e_2 dispatcher = tg.c0_2.a;
        // The started job is passed to jobReady so the caller receives it.
        jobReady.w(tg.u_2.n(tg.u_2.a(yg.o_2.a), null, new ResultDispatchCoroutine(onSuccess, onError, client, request, context, jSONObject, cancelSignal, null), 3));
        return true;
    }

    public static boolean isAuthScreen(Activity activity) {
        return (activity instanceof LoginActivity) || (activity instanceof SignupActivity) || (activity instanceof AccountRecoveryActivity) || (activity instanceof SplashActivity);
    }

    /**
     * signOut clears the user session, resets the cached account state to an empty user id, resets
     * the last refresh time to 0 and allows a later revoked notice.
     */
    public static void signOut(Activity activity) {
        ud.j_2.f(activity, "activity");
        AppSettings.clearUserSession(activity);
        AccountStateCache.state.j(new AccountState("", 0));
        AccountStateCache.lastUserId = "";
        AccountStateCache.lastRefreshMillis = 0L;
        revokedDialogShown = false;
        // 268468224 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK, so login starts in a new
        // task with the old back stack removed.
        activity.startActivity(new Intent(activity, (Class<?>) LoginActivity.class).addFlags(268468224));
        activity.finish();
    }

    public static boolean isAuthRevoked(Throwable error) {
        ud.j_2.f(error, "error");
        // Only an ApiException whose code is one of these seven counts; any other throwable gives
        // false.
        return (error instanceof ApiException) && hd.j_2.h0(new String[]{"AUTH_REVOKED", "DEVICE_AUTH_REVOKED", "ACCOUNT_CREDENTIAL_CHANGED", "AUTH_EXPIRED", "AUTH_INVALID", "AUTH_REQUIRED", "MANUAL_LOGIN_REQUIRED"}).contains(((ApiException) error).code);
    }

    public static boolean handleAuthRevoked(Activity activity, Throwable error) {
        ud.j_2.f(activity, "activity");
        ud.j_2.f(error, "error");
        if (!isAuthRevoked(error)) {
            return false;
        }
        // Returns true for every revoked error, even when no notice is shown. A finishing activity
        // leaves the flag unset, so a later call from a live activity can still show the notice.
        if (!revokedDialogShown && !activity.isFinishing()) {
            revokedDialogShown = true;
            // The stored session is cleared with the reason "authorization_revoked" before the
            // notice appears.
            AuthClient.paramsMerger.getInstance(activity).storage.clearSession("authorization_revoked");
            String string = activity.getString(R.string.auth_sign_in_again);
            ud.j_2.e(string, "getString(...)");
            ActivityLauncher onDismiss = new ActivityLauncher(activity, 4);
            // The notice is shown through DeviceAuthHelper.showToast, with an ActivityLauncher of
            // kind 4 passed as onDismiss.
            DeviceAuthHelper.showToast(DeviceAuthHelper.Companion, activity, string, onDismiss, 12);
        }
        return true;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
