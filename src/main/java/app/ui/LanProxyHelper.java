/*
 * Holds process-wide static state for the LAN proxy screen: a main-thread Handler, a single-thread
 * worker, a set of callbacks, and fields for loading, fetch timing, request id, credentials and
 * the cached status. notifyListeners invokes every registered callback. loadAuthInfo turns stored
 * account preferences into a Principal. isValidTraffic checks the shape of a traffic JSON object.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.ads.AppSettings;
import app.account.DeviceCredentialStore;

public abstract class LanProxyHelper {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * LinkedHashSet keeps callbacks in registration order and ignores a duplicate registration.
     */
    public static final LinkedHashSet<kotlin.jvm.functions.Function0<kotlin.Unit>> listeners = new LinkedHashSet<>();
    public static boolean loading;
    public static long lastFetchMillis;
    public static long backoffMillis;
    public static long retryMillis;
    public static long requestId;
    public static Principal authInfo;
    public static JSONObject cachedStatus;

    public static void notifyListeners() {
        // Iterate over a copy so listeners may unregister while being notified.
        for (Object listener : id.o_2.C0(listeners)) {
            ((kotlin.jvm.functions.Function0<?>) listener).invoke();
        }
    }

    public static Principal loadAuthInfo(Context context) {
        JSONObject deviceToken = new DeviceCredentialStore(context).loadCredentials();
        // Stored device credentials win: the credential becomes "device:" plus their auth_id.
        // Otherwise the saved password is used, and a missing value becomes an empty string.
        String credential = deviceToken != null ? "device:" + deviceToken.optString("auth_id") : AppSettings.getPrefString(context, "password");
        if (credential == null) {
            credential = "";
        }
        String userId = AppSettings.getPrefString(context, "userid");
        if (userId == null) {
            userId = "";
        }
        String username = AppSettings.getPrefString(context, "username");
        if (username == null) {
            username = "";
        }
        String login = AppSettings.getPrefString(context, "login");
        return new Principal(userId, username, credential, tg.o_2.k0(login, true, "no"));
    }

    public static boolean isValidTraffic(JSONObject trafficInfo) {
        // Null input or any window other than 24 hours is rejected.
        if (trafficInfo == null || trafficInfo.optInt("window_hours") != 24) {
            return false;
        }
        // bytes must be a non-negative decimal of 1 to 38 digits with no leading zero. For
        // example, "0" and "1500" pass, while "007", "-1" and a missing field (optString gives "")
        // fail.
        Pattern pattern = Pattern.compile("^(0|[1-9][0-9]{0,37})$");
        String optString = trafficInfo.optString("bytes");
        return pattern.matcher(optString).matches();
    }
}
