/*
 * Applies one settings change to the given value, chosen by kind. Kind 0 stores a fetched API
 * list and returns whether it was accepted, 1 stores the API base URL, and any other kind saves the
 * LAN proxy port. Kind 2 (the text to SharingHelper), which no file constructs, waits in
 * SettingsAction_parked.java.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;

import app.ads.AppSettings;
import app.apilist.ApiListManager;
import app.relay.ConnectionMonitor;

public final class SettingsAction implements wd.b_2, ud.b_2 {
    public final int kind;
    public final Context context;

    public SettingsAction(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object w(Object value) {
        jd.t_2 unit = jd.t_2.a;
        switch (kind) {
            case 0:
                {
                    String text = (String) value;
                    return ApiListManager.saveEncryptedApiList(context, text);
                }
            case 1:
                {
                    String base = (String) value;
                    AppSettings.putPrefString(context, base, "api_url");
                    return unit;
                }
            default:
                {
                    int port = (Integer) value;
                    ConnectionMonitor sharing = ConnectionMonitor.INSTANCE;
                    SharedPreferences preferences = context.getSharedPreferences("lan_proxy_sharing_v1", 0);
                    // The old port, and whether the key existed, are read before the write so that
                    // a failed write can be undone exactly.
                    int previousPort = sharing.loadSettings(context);
                    boolean hadPort = preferences.contains("port");
                    // Unlike apply, commit writes synchronously and reports success, which the
                    // rollback depends on.
                    boolean committed = preferences.edit().putInt("port", port).commit();
                    if (!committed) {
                        // Restore the previous port state when the write failed
                        SharedPreferences.Editor editor = preferences.edit();
                        if (hadPort) {
                            editor.putInt("port", previousPort);
                        } else {
                            // With no stored port, the key is removed rather than set to whatever
                            // getPort returned, so a missing key stays missing.
                            editor.remove("port");
                        }
                        editor.commit();
                    }
                    // False whenever the new port was not written, even if the rollback worked;
                    // the rollback's own result is ignored.
                    return committed;
                }
        }
    }

    @Override // both Function1 stand-ins
    public final Object invoke(Object value) {
        return w(value);
    }
}
