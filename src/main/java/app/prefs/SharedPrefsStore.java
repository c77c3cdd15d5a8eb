/*
 * A string store over one SharedPreferences file (VpnStateHolder builds it on "prompt_cooldowns" with
 * mode 1); the prompt cooldown store g20 keeps its entries here.
 */
package app.prefs;

import android.content.SharedPreferences;

public final class SharedPrefsStore {
    public final int mode;
    public final SharedPreferences prefs;

    public SharedPrefsStore(int mode, SharedPreferences prefs) {
        this.mode = mode;
        this.prefs = prefs;
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
