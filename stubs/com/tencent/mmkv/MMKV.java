// Stand-in for Tencent MMKV (its native core can't load on the JVM): each id is kept in the SharedPreferences
// file "mmkv_<id>" of the context given to initialize, so values survive new instances in the process.
// e(id), b(key) and c(key, value) are the R8 names the app's build uses for mmkvWithID(id, MULTI_PROCESS_MODE),
// decodeString(key) and encode(key, String).
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;
    private static Context appContext;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static synchronized String initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return appContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static MMKV mmkvWithID(String id) {
        return mmkvWithID(id, SINGLE_PROCESS_MODE);
    }

    public static synchronized MMKV mmkvWithID(String id, int mode) {
        if (appContext == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        return new MMKV(appContext.getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE));
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default");
    }

    public static MMKV e(String id) {
        return mmkvWithID(id, MULTI_PROCESS_MODE);
    }

    public boolean c(String key, String value) {
        return encode(key, value);
    }

    public boolean encode(String key, String value) {
        prefs.edit().putString(key, value).apply();
        return true;
    }

    public String b(String key) {
        return decodeString(key);
    }

    public String decodeString(String key) {
        Object v = prefs.getAll().get(key);
        return v instanceof String ? (String) v : null;
    }

    public boolean decodeBool(String key) {
        Object v = prefs.getAll().get(key);
        return v instanceof Boolean && (Boolean) v;
    }

    public void clearAll() {
        prefs.edit().clear().apply();
    }
}
