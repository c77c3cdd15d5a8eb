/*
 * Holds the app-wide session state shared with ForegroundChecker: a main-thread handler, the
 * polling task, a weak reference to the current activity, and the flag that limits the revocation
 * prompt. It also routes deep links into session requests, tells sign-in screens apart from other
 * screens, recognises auth errors that mean the user must sign in again, and performs logout.
 * logout and handleRevoked both work with the revokedShown flag: the first revocation sets it and
 * logout clears it again.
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

import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountRecoveryActivity;
import org.galmevex.android.client.ui.LoginActivity;
import org.galmevex.android.client.ui.SignupActivity;
import org.galmevex.android.client.ui.SplashActivity;
import org.pelletix.android.client.R;

import app.ads.AppSettings;
import collections.ArrayUtils;
import coroutines.AppDispatchers;
import coroutines.CoroutineLauncher;
import functions.Function1;
import links.LinkResolver;
import main.MainDispatcher;
import scheduling.BackgroundDispatcher;

public final class SessionUtils {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ForegroundChecker pollTask = new ForegroundChecker();
    /**
     * Held weakly so that polling never keeps a destroyed activity alive; readers must handle
     * get() returning null.
     */
    public static WeakReference currentActivity = new WeakReference(null);
    public static boolean revokedShown;
    public static boolean signedIn;

    public static boolean tryHandleDeepLink(Context context, String url, Function1 onSuccess, Function1 onError, QrRequestBudget qrRequestBudget, Function1 onJobCreated) {
        try {
            AuthUtils authUtils = SessionApiClient.authHelper;
            Uri uri = Uri.parse(url);
            JSONObject params = new JSONObject();
            Iterable queryParameterNames = uri.getQueryParameterNames();
            Iterator it = queryParameterNames.iterator();
            // Each query name appears once; getQueryParameter returns the first value for a
            // repeated name, and a missing value is stored as "".
            while (it.hasNext()) {
                String str = (String) it.next();
                String queryParameter = uri.getQueryParameter(str);
                if (queryParameter == null) {
                    queryParameter = "";
                }
                params.put(str, queryParameter);
            }
            // Registration links are not handled here
            if (!ArrayUtils.toSet(new String[]{"reg", "emailreg"}).contains(params.optString("do"))) {
                SessionApiClient store = SessionApiClient.authHelper.getStore(context);
                if (store.session.prefs.getBoolean("enrolled", false)) {
                    String endpoint;
                    try {
                        String optString = params.optString("do");
                        endpoint = LinkResolver.resolve(optString, url);
                    } catch (Exception e) {
                        // A link that cannot be resolved counts as handled: the error goes to
                        // onError and true is returned, with no request started.
                        onError.invoke(e);
                        return true;
                    }
                    BackgroundDispatcher defaultDispatcher = AppDispatchers.DEFAULT;
                    // The launched job is passed to onJobCreated so that the caller can track it;
                    // true means the link was taken over and any result arrives later through
                    // onSuccess or onError.
                    onJobCreated.invoke(CoroutineLauncher.launch$default(CoroutineLauncher.scope(MainDispatcher.instance), null,
                            new SessionRequestCoroutine(onSuccess, onError, store, endpoint, context, params, qrRequestBudget, null), 3));
                    return true;
                }
            }
            return false;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static boolean isAuthScreen(Activity activity) {
        return activity instanceof LoginActivity || activity instanceof SignupActivity
                || activity instanceof AccountRecoveryActivity || activity instanceof SplashActivity;
    }

    public static void logout(Activity activity) {
        AppSettings.clearUserSession(activity);
        // Publishes an empty user id with state 0 and clears the refresher's cached user and last
        // refresh time, so observers and the next refresh see a signed-out state.
        SessionRefresher.sessionLiveData.setValue(new AuthState("", 0));
        SessionRefresher.cachedUserId = "";
        SessionRefresher.lastRefreshMillis = 0L;
        // Clearing the flag lets a revocation after the next sign-in show its prompt again.
        revokedShown = false;
        activity.startActivity(new Intent(activity, (Class<?>) org.galmevex.android.client.ui.LoginActivity.class).addFlags(268468224));
        activity.finish();
    }

    public static boolean isRevokedError(Throwable error) {
        if (error instanceof AuthException) {
            // Only an AuthException whose code is in this set counts; any other throwable,
            // including null, gives false.
            return ArrayUtils.toSet(new String[]{"AUTH_REVOKED", "DEVICE_AUTH_REVOKED", "ACCOUNT_CREDENTIAL_CHANGED", "AUTH_EXPIRED", "AUTH_INVALID", "AUTH_REQUIRED", "MANUAL_LOGIN_REQUIRED"}).contains(((AuthException) error).errorCode);
        }
        return false;
    }

    public static boolean handleRevoked(Activity activity, Throwable error) {
        // Returns true for every matching error, even when the prompt was already shown, so
        // callers always treat such errors as handled.
        if (!isRevokedError(error)) {
            return false;
        }
        // Only the first revocation shows the sign-in prompt
        if (!revokedShown && !activity.isFinishing()) {
            revokedShown = true;
            // The session is reset with the reason "authorization_revoked" before the sign-in
            // prompt is shown, and only on the first revocation.
            SessionApiClient.authHelper.getStore(activity).session.reset("authorization_revoked");
            String string = activity.getString(R.string.auth_sign_in_again);
            ActivityCallback callback = new ActivityCallback(activity, 4);
            AuthUtils.showToastWithOptions$default(AuthUtils.instance, activity, string, callback, 12);
        }
        return true;
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
