/*
 * Callback whose behaviour is fixed by mode. Mode 0 takes a push token string and passes it to
 * NoticeManager.storePushToken. Any other mode takes an Integer port and saves it under "port" in
 * the lan_proxy_sharing_v1 preferences, restoring the earlier state if the commit fails. It
 * returns Unit in the token case and the commit result in the port case.
 */
package app.notice;

import android.content.Context;
import android.content.SharedPreferences;

import app.relay.ProxyPortValidator;

import callbacks.AuthCallback;

import checks.Intrinsics;

import core.Unit;

public final class SettingsWriter implements AuthCallback {
    public final int mode;
    public final Context context;

    public SettingsWriter(Context context, int i) {
        this.mode = i;
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.mode;
        Context context = this.context;
        switch (i) {
            case 0:
                String token = (String) obj;
                NoticeManager noticeManager = NoticeManager.INSTANCE;
                // A null token fails here, before anything is stored.
                Intrinsics.checkNotNull(token);
                NoticeManager.storePushToken(context, token);
                return Unit.INSTANCE;
            default:
                int intValue = (Integer) obj;
                ProxyPortValidator proxyPortValidator = ProxyPortValidator.INSTANCE;
                SharedPreferences sharedPreferences = context.getSharedPreferences("lan_proxy_sharing_v1", 0);
                // The old port and whether the key existed are read before the write, so a failed
                // commit can restore either the old value or the key's absence.
                int portFromStorage = proxyPortValidator.getPort(context);
                boolean contains = sharedPreferences.contains("port");
                boolean commit = sharedPreferences.edit().putInt("port", intValue).commit();
                // Roll back to the previous value when the write fails.
                if (!commit) {
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    if (contains) {
                        edit.putInt("port", portFromStorage);
                    } else {
                        edit.remove("port");
                    }
                    edit.commit();
                }
                // Reports the first commit's result, so false is returned even when the rollback
                // succeeds.
                return Boolean.valueOf(commit);
        }
    }
}
