/*
 * Holds process-wide auth UI state in static fields, along with the entry points that read and
 * reset it. handleDeepLink turns a link's query into JSON, signs its action with RequestSigner,
 * and hands a background request task to the caller through jobReady. handleRevokedError uses
 * revokedNoticeShown to show one sign-in-again snackbar per session. signOut clears that flag, the
 * stored prefs and the session key, then restarts at the login screen, so the notice can appear
 * again in the next session.
 */
package app.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.ads.AppSettings;
import coroutines.CoroutineLauncher;
import app.signing.RequestSigner;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountRecoveryActivity;
import org.galmevex.android.client.ui.LoginActivity;
import org.galmevex.android.client.ui.SignupActivity;
import org.galmevex.android.client.ui.SplashActivity;
import org.pelletix.android.client.R;

/**
 * Deep-link handling, sign-out and revoked-session handling for the app's auth flow.
 */
public final class AuthFlow {

    public static boolean authChecked = false;
    // Show the revoked notice only once.
    public static boolean revokedNoticeShown = false;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ActivityPoller localStore = new ActivityPoller();
    /**
     * Starts with a null referent, so get() returns null until an activity is stored; the weak
     * reference does not keep a destroyed activity alive.
     */
    public static WeakReference<Activity> lastActivityRef = new WeakReference<>(null);

    // ---------------------------------------------------------------- deep link

    /**
     * Signs a deep link's action for an enrolled device and starts the request for it.
     * Registration links are not handled here.
     *
     * @return true if the link was consumed (caller must not open it locally).
     */
    public static boolean handleDeepLink(Context context, String url, Function1 onSuccess,
                                         Function1 onError, QrRequestBudget signal,
                                         Function1 jobReady) {
        try {
            AuthUtils helper = AuthClient.helper;
            Uri uri = Uri.parse(url);
            JSONObject data = new JSONObject();
            // Each query name becomes a JSON key; a name with no value maps to "", and for a
            // repeated name getQueryParameter gives only the first value.
            for (String name : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(name);
                data.put(name, value != null ? value : "");
            }
            // optString returns "" when there is no do parameter; "" is not a registration action,
            // so such links go on to the enrollment check.
            String deepLinkAction = data.optString("do");
            // Registration links (reg / emailreg) are not consumed here
            if (Arrays.asList("reg", "emailreg").contains(deepLinkAction)) return false;
            AuthClient client = helper.getInstance(context);
            boolean enrolled = client.store.prefs.getBoolean("enrolled", false);
            // An unenrolled device returns false, so the caller opens the link itself.
            if (!enrolled) return false;
            String signature;
            try {
                signature = RequestSigner.sign(data.optString("do"), url);
            } catch (Exception e) {
                onError.invoke(e);
                return true;
            }
            // The launched job goes to jobReady so the caller holds it; the request's own success
            // or failure arrives later through onSuccess or onError from the task.
            jobReady.invoke(CoroutineLauncher.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), null,
                    new SessionRequestCoroutine(onSuccess, onError, client, signature, context, data, signal, null), 3));
            return true;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // -------------------------------------------------------------- agnostic UI

    /** True for the first-party auth screens. */
    public static boolean isAuthActivity(Activity activity) {
        return activity instanceof LoginActivity || activity instanceof SignupActivity
                || activity instanceof AccountRecoveryActivity || activity instanceof SplashActivity;
    }

    /** Reset single-user state and return to the first-party login screen. */
    public static void signOut(Activity activity) {
        AppSettings.clearUserSession(activity);
        // Resets the shared session to an empty key with time 0, so observers of state see the
        // signed-out value.
        AccountStateCache.state.setValue(new AccountState("", 0));
        AccountStateCache.lastUserId = "";
        AccountStateCache.lastRefreshMillis = 0L;
        // Cleared so that a revocation in the next session shows its notice again.
        revokedNoticeShown = false;
        // CLEAR_TASK with NEW_TASK leaves LoginActivity as the only activity, so back does not
        // return to signed-in screens.
        activity.startActivity(new Intent(activity, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        activity.finish();
    }

    /** Error codes that mean the session is no longer authorized. */
    private static final Set<String> REVOCATION_CODES = new HashSet<>(Arrays.asList(
            "AUTH_REVOKED",
            "DEVICE_AUTH_REVOKED",
            "ACCOUNT_CREDENTIAL_CHANGED",
            "AUTH_EXPIRED",
            "AUTH_INVALID",
            "AUTH_REQUIRED",
            "MANUAL_LOGIN_REQUIRED"
    ));

    public static boolean isRevokedError(Throwable error) {
        // Only an AuthException whose code is in REVOCATION_CODES counts; any other throwable, or
        // a null or unlisted code, gives false.
        return error instanceof AuthException && REVOCATION_CODES.contains(((AuthException) error).code);
    }

    /**
     * Shows the "sign in again" notice once for a revoked-session error.
     *
     * @return true when the error was a revoked code and has been handled.
     */
    public static boolean handleRevokedError(Activity activity, Throwable error) {
        if (!isRevokedError(error)) return false;
        // Returns true even when nothing is shown, so callers treat repeat revocations as handled;
        // a finishing activity leaves the flag unset so a later screen can still show the notice.
        if (revokedNoticeShown || activity.isFinishing()) return true;
        // Set before logging and showing, so later errors reaching this method skip both the event
        // and the snackbar.
        revokedNoticeShown = true;
        AuthClient.helper.getInstance(activity).store.markInvalid("authorization_revoked");
        String message = activity.getString(R.string.auth_sign_in_again);
        // Once the notice has gone, the session is signed out and the login screen opens.
        kotlin.jvm.functions.Function0<Unit> action = () -> {
            signOut(activity);
            return Unit.INSTANCE;
        };
        AuthUtils.showSnackbar(AuthUtils.INSTANCE, activity, message, action, 12);
        return true;
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape without a throws clause; the
     * RuntimeException return type only lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
