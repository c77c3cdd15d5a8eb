/*
 * Holds session state in static fields shared by the whole process. Its helpers notify registered
 * listeners, build a Principal from stored preferences and check a config JSON.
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

import app.account.DeviceCredentialStore;
import app.ads.AppSettings;
import collections.CollectionUtils;
import functions.ActionBlock;
import text.regex.StringUtils2;

public abstract class SessionManager {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ExecutorService worker = Executors.newSingleThreadExecutor();
    public static final LinkedHashSet listeners = new LinkedHashSet();
    public static Principal credentials;
    public static JSONObject config;
    public static long lastRefreshMs;
    public static long lastCheckMs;
    public static long lastSentMs;
    public static boolean ready;

    public static void notifyListeners() {
        // Each entry is cast to ActionBlock and called in turn, so an entry of any other type
        // throws ClassCastException.
        Iterator iterator = CollectionUtils.toList(listeners).iterator();

        while (iterator.hasNext()) {
            ((ActionBlock) iterator.next()).call();
        }
    }

    public static Principal buildCredentials(Context context) {
        JSONObject account = new DeviceCredentialStore(context).loadCredentials();
        // A stored device credential wins: its auth_id becomes "device:" plus the id, for example
        // "device:abc". Without one, the password preference is used, and any null becomes an
        // empty string.
        String string = account != null
                ? "device:" + account.optString("auth_id")
                : AppSettings.getPrefString(context, "password");

        if (string == null) {
            string = "";
        }

        String id = AppSettings.getPrefString(context, "userid");

        if (id == null) {
            id = "";
        }

        String name = AppSettings.getPrefString(context, "username");

        if (name == null) {
            name = "";
        }

        return new Principal(id, name, string, StringUtils2.textEquals(AppSettings.getPrefString(context, "login"), true, "no"));
    }

    public static boolean isValidConfig(JSONObject obj) {
        // Only a window_hours of exactly 24 passes. bytes must be a plain decimal of 1 to 38
        // digits without leading zeros: "0" and "1048576" pass, while "007", "-5" and a missing
        // value (optString gives "") fail.
        return obj != null
                && obj.optInt("window_hours") == 24
                && Pattern.compile("^(0|[1-9][0-9]{0,37})$")
                .matcher(obj.optString("bytes"))
                .matches();
    }
}
