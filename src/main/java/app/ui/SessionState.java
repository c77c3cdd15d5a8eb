/*
 * Holds process-wide session data in static fields shared by all callers: the current user, cached
 * JSON with its timestamps, a refreshing flag, a main-thread handler, a single-thread executor and
 * a set of change listeners. notifyListeners runs every registered callback in insertion order.
 * createUser builds a UserAccount from stored preferences, and isValidQuota checks the shape of a
 * quota object.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.account2.DeviceCredentialStore;
import app.ads.AppSettings;
import hd.CollectionUtils;
import sg.PrefsReader;
import td.ActionCallback;

public abstract class SessionState {

    public static UserAccount user = null;
    public static JSONObject cachedJson = null;
    public static long cachedAt = 0;
    public static long refreshedAt = 0;
    public static long expiresAt = 0;
    public static boolean refreshing = false;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker thread, so submitted tasks run one at a time in submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Insertion-ordered and duplicate-free, so a listener added twice is notified once.
     */
    public static final LinkedHashSet listeners = new LinkedHashSet();

    public static void notifyListeners() {
        // Iterate over a copy so listeners may unregister themselves while being notified.
        Iterator iterator = CollectionUtils.toList(listeners).iterator();
        while (iterator.hasNext()) {
            ((ActionCallback) iterator.next()).run();
        }
    }

    public static UserAccount createUser(Context context) {
        JSONObject loadCredentials = new DeviceCredentialStore(context).loadCredentials();
        String password;
        if (loadCredentials != null) {
            // Stored device credentials take priority; the password becomes "device:" followed by
            // their auth_id, and the saved password preference is then not read.
            password = "device:" + loadCredentials.optString("auth_id");
        } else {
            password = AppSettings.getPrefString(context, "password");
            if (password == null) {
                password = "";
            }
        }
        String userId = AppSettings.getPrefString(context, "userid");
        String username = AppSettings.getPrefString(context, "username");
        return new UserAccount(userId == null ? "" : userId, username != null ? username : "", password,
                PrefsReader.isEqual(AppSettings.getPrefString(context, "login"), true, "no"));
    }

    public static boolean isValidQuota(JSONObject jSONObject) {
        // optInt yields 0 when window_hours is missing or not numeric, so only an explicit 24
        // passes; a null object is rejected.
        if (jSONObject == null || jSONObject.optInt("window_hours") != 24) {
            return false;
        }
        // Accepts a plain decimal of at most 38 digits with no sign and no leading zero: "0" and
        // "512" pass, while "007", "-1" and the empty string returned when bytes is missing fail.
        Pattern compile = Pattern.compile("^(0|[1-9][0-9]{0,37})$");
        String optString = jSONObject.optString("bytes");
        return compile.matcher(optString).matches();
    }
}
