/*
 * Produces a value on demand for the kind fixed at construction, evaluating its case afresh on
 * each call to c: a clock reading, jd.t_2.a or an MMKV store by ID. The kinds no file constructs
 * (0, 4, 7, 8, 9, 12 to 16: a thread pool, the core's running flag, a network request, a
 * ReferralApiClient, a service object...) wait in SettingsValueSupplier_parked.java.
 */
package app.account;

import android.os.SystemClock;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;

import org.galmevex.android.client.ui.HomeActivity;

public final class SettingsValueSupplier implements wd.a_2 {
    public final int kind;

    /**
     * Any int is accepted; a kind without a case here falls to the default case and yields the
     * SETTING store.
     */
    public SettingsValueSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object c() {
        int kind = this.kind;
        jd.t_2 unit = jd.t_2.a;
        switch (kind) {
            case 1:
                // Kind 1 counts from boot and ignores wall-clock changes, whereas kind 3 returns
                // wall-clock milliseconds.
                return SystemClock.elapsedRealtime();
            case 2:
                return unit;
            case 3:
                return System.currentTimeMillis();
            case 5:
                // MMKV hands back the store for an ID, so kinds 5, 10, 17 and 19 share the MAIN
                // data and kinds 6, 8, 11 and the default share SETTING; only kind 18 uses
                // SERVER_CONFIG.
                return MMKV.mmkvWithID("MAIN");
            case 6:
                return MMKV.mmkvWithID("SETTING");
            case 10: {
                ArrayList servers = HomeActivity.serverList;
                return MMKV.mmkvWithID("MAIN");
            }
            case 11: {
                ArrayList servers = HomeActivity.serverList;
                return MMKV.mmkvWithID("SETTING");
            }
            case 17:
                return MMKV.mmkvWithID("MAIN");
            case 18:
                return MMKV.mmkvWithID("SERVER_CONFIG");
            case 19:
                return MMKV.mmkvWithID("MAIN");
            default:
                return MMKV.mmkvWithID("SETTING");
        }
    }
}
