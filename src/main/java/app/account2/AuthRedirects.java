/*
 * Holds app-wide auth routing state and the helpers built on it: deep-link dispatch, sign-out, and
 * handling of errors that mean the session was revoked. The static fields are shared by every
 * activity. They are a main-thread Handler with its watchdog Runnable, a flag that limits the
 * revoked notice to one showing, and a weak reference to the current activity. handleAuthError
 * uses isAuthRevoked to decide whether an error belongs to it. signOut resets the AccountRefresher
 * session state and the notice flag, so a later revocation shows its notice again.
 */
package app.account2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

import app.ads.AppSettings;
import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountRecoveryActivity;
import org.galmevex.android.client.ui.LoginActivity;
import org.galmevex.android.client.ui.SignupActivity;
import org.galmevex.android.client.ui.SplashActivity;
import org.pelletix.android.client.R;

public final class AuthRedirects {
    /**
     * The Handler is bound to the main looper, so anything posted through it, such as the
     * watchdog, runs on the UI thread.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final ActivityWatchdog watchdog = new ActivityWatchdog();
    public static boolean watchdogStarted;
    public static boolean revokedNoticeShown;
    /**
     * The reference is weak, so holding the current activity here does not keep a finished
     * activity in memory. Anyone reading it must allow for get() returning null.
     */
    public static WeakReference currentActivity = new WeakReference<>(null);

    // Runs the link's "do" action for an enrolled device; returns true when the link is taken over
    public static boolean handleDeepLink(Context context, String url, td.b_2 onResult, td.b_2 onError, PollBudget budget, td.b_2 jobReady) {
        try {
            ud.j_2.f(context, "context");
            ud.j_2.f(url, "url");
            ud.j_2.f(jobReady, "jobReady");
            Uri uri = Uri.parse(url);
            // Every query parameter is copied into params as a string. A name with no value is
            // stored as "". For a repeated name only the first value is kept, because
            // getQueryParameter returns the first one.
            JSONObject params = new JSONObject();
            Iterable queryParameterNames = uri.getQueryParameterNames();
            ud.j_2.e(queryParameterNames, "getQueryParameterNames(...)");
            for (String name : (Iterable<String>) queryParameterNames) {
                String queryParameter = uri.getQueryParameter(name);
                if (queryParameter == null) {
                    queryParameter = "";
                }
                params.put(name, queryParameter);
            }
            // Links whose "do" value is among "reg" and "emailreg" return false, leaving the link
            // to the caller. So do devices whose prefs lack a true "enrolled" flag.
            if (!hd.j_2.p0(new String[]{"reg", "emailreg"}).contains(params.optString("do"))) {
                ApiClient client = ApiClient.util.getRepository(context);
                if (client.deviceStore.prefs.getBoolean("enrolled", false)) {
                    String request;
                    try {
                        String action = params.optString("do");
                        ud.j_2.e(action, "optString(...)");
                        // If building the request from the action and the url throws, the error
                        // goes to onError and the method still returns true, so the link counts as
                        // handled.
                        request = qg.f_2.i(action, url);
                    } catch (Exception e) {
                        onError.w(e);
                        return true;
                    }
                    ah.e_2 dispatcher = tg.c0_2.a;
                    // The LinkActionCoroutine is launched and its job is passed to jobReady before
                    // returning. onResult and onError are reached later from that coroutine, not
                    // from this method.
                    jobReady.w(tg.u_2.n(tg.u_2.a(yg.o_2.a), null, new LinkActionCoroutine(onResult, onError, client, request, context, params, budget, null), 3));
                    return true;
                }
            }
            return false;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Login, signup, recovery and splash screens count as auth screens, and ActivityWatchdog skips
     * the account refresh while one of them is current.
     */
    public static boolean isAuthScreen(Activity activity) {
        return (activity instanceof LoginActivity) || (activity instanceof SignupActivity) || (activity instanceof AccountRecoveryActivity) || (activity instanceof SplashActivity);
    }

    public static void signOut(Activity activity) {
        ud.j_2.f(activity, "activity");
        AppSettings.clearUserSession(activity);
        // Besides the stored session, the in-memory state kept in AccountRefresher is reset: an
        // empty AccountState, an empty last user id and a refresh time of zero.
        AccountRefresher.sessionState.j(new AccountState("", 0));
        AccountRefresher.lastUserId = "";
        AccountRefresher.lastRefreshTime = 0L;
        // Clearing the flag lets handleAuthError show the revoked notice again after the next
        // sign-in.
        revokedNoticeShown = false;
        // 268468224 is FLAG_ACTIVITY_NEW_TASK combined with FLAG_ACTIVITY_CLEAR_TASK. The existing
        // back stack is cleared, so login becomes the only screen in the task.
        activity.startActivity(new Intent(activity, LoginActivity.class).addFlags(268468224));
        activity.finish();
    }

    // True for profile errors whose code means the session is no longer valid
    public static boolean isAuthRevoked(Throwable th) {
        ud.j_2.f(th, "error");
        if (!(th instanceof ProfileException)) {
            return false;
        }
        // Only the code field decides the result. A ProfileException with any other code, or any
        // other Throwable type, is not treated as revoked.
        return hd.j_2.p0(new String[]{"AUTH_REVOKED", "DEVICE_AUTH_REVOKED", "ACCOUNT_CREDENTIAL_CHANGED", "AUTH_EXPIRED", "AUTH_INVALID", "AUTH_REQUIRED", "MANUAL_LOGIN_REQUIRED"}).contains(((ProfileException) th).code);
    }

    public static boolean handleAuthError(Activity activity, Throwable th) {
        ud.j_2.f(activity, "activity");
        ud.j_2.f(th, "error");
        // Every revoked error returns true, even when the notice was already shown or the activity
        // is finishing. False means the error is not an auth error and the caller still has to
        // handle it.
        if (!isAuthRevoked(th)) {
            return false;
        }
        // The device store is invalidated under "authorization_revoked" and the toast is shown at
        // most once, until signOut clears revokedNoticeShown. A finishing activity neither shows
        // the notice nor uses up the flag.
        if (!revokedNoticeShown && !activity.isFinishing()) {
            revokedNoticeShown = true;
            ApiClient.util.getRepository(activity).deviceStore.invalidate("authorization_revoked");
            String string = activity.getString(R.string.auth_sign_in_again);
            ud.j_2.e(string, "getString(...)");
            ActivityNavigator navigator = new ActivityNavigator(activity, 4);
            AppHelper.showToast$default(AppHelper.instance, activity, string, navigator, 12);
        }
        return true;
    }

    /**
     * Rethrows any Throwable, checked or not, without wrapping it, by casting to an inferred type
     * parameter. The declared return type only lets callers write throw sneakyThrow(...); the
     * method itself never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
