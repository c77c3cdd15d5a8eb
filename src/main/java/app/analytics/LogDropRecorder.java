package app.analytics;

import android.util.Log;

import app.ads.AppSettings;
import app.ads.LoginHandler;
import app.net.ResponseListener;

/**
 * Each instance serves one of three roles. The fields are read as whatever types that role's
 * method casts them to, so the wrong types throw ClassCastException. Built: the response role
 * (LoginHandler's endpoint race); the log-drop and next-call-time roles wait in LogDropRecorder_parked.java.
 */
public final class LogDropRecorder implements ResponseListener {
    public final Object first;
    public final Object second;
    public final long value;

    public LogDropRecorder(long j, Object obj, Object obj2) {
        this.first = obj;
        this.second = obj2;
        this.value = j;
    }

    /* The first address to answer is stored as the API url and used for the login. */
    @Override
    public final void onResponse(String str) {
        long j = this.value;
        String str2 = (String) this.first;
        LoginHandler loginHandler = (LoginHandler) this.second;
        // value is the request start in epoch milliseconds: started at 1000 and answered at 1250
        // logs 250ms.
        String str3 = "✅ 成功响应: " + str2 + " (" + (System.currentTimeMillis() - j) + "ms)";
        Log.i("API_TEST_login", str3);
        Log.d("API_RESPONSE_login", str);
        synchronized (loginHandler) {
            // Only the first response to get the lock goes on. Later ones log their timing and
            // return without saving or logging in.
            if (loginHandler.ipRaceDone) {
                return;
            }
            loginHandler.ipRaceDone = true;
            loginHandler.pendingResults.clear();
            String str4 = "🚀 使用最快地址: " + str2;
            Log.i("API_TEST_login", str4);
            boolean z = AppSettings.enabled;
            AppSettings.putPrefString(loginHandler.activity, str2, "api_url");
            loginHandler.autoRegister();
        }
    }

    public LogDropRecorder(long j, String str, LoginHandler loginHandler) {
        this.value = j;
        this.first = str;
        this.second = loginHandler;
    }
}
