/*
 * Answer to one endpoint test of LoginHandler's IP race (GET {api}/api/user.ashx?do=url...). The
 * first non-empty answer wins the race: its endpoint becomes api_url and the guest login is sent
 * again through it. Later answers are only logged.
 */
package app.net;

import android.util.Log;

import app.ads.AppSettings;
import app.ads.LoginHandler;

public final class TimedResponseListener implements p4.j_2 {
    public final long startTime;
    public final String api;
    public final LoginHandler handler;

    public TimedResponseListener(long startTime, String api, LoginHandler handler) {
        this.startTime = startTime;
        this.api = api;
        this.handler = handler;
    }

    @Override
    public void a(String response) {
        LoginHandler handler = this.handler;
        Log.i("API_TEST_login", "\u2705 " + api + " answered in " + (System.currentTimeMillis() - startTime) + " ms");
        handler.pendingResults.add(api);
        if (handler.ipRaceDone || response == null || response.trim().isEmpty()) {
            return;
        }
        handler.ipRaceDone = true;
        AppSettings.putPrefString(handler.activity, api, "api_url");
        handler.autoRegister();
    }
}
