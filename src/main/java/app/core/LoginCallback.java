/*
 * Serves as both the success and the error listener for requests made by a LoginHandler, with kind
 * choosing what a success response does. With kind 0 the response is read as JSON and a chat_token
 * found there is stored in preferences with the current time; any other kind passes the response
 * to the handler's handleLoginResponse while its activity is alive. Every error, whatever the
 * kind, restarts the handler's endpoint test: its state is reset, race endpoints are reloaded from
 * ApiListManager, and each one is probed, or the domain fallback starts when there are none.
 */
package app.core;

import app.ads.AppSettings;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import app.apilist.ApiListManager;
import app.ui.HomeLaunchTask;
import org.json.JSONObject;

public final class LoginCallback implements p4.j_2, p4.i {
    public final int kind;
    public final LoginHandler host;

    public LoginCallback(LoginHandler host, int i) {
        this.kind = i;
        this.host = host;
    }

    @Override
    public void a(String str) {
        int i2 = this.kind;
        LoginHandler host = this.host;
        switch (i2) {
            case 0:
                Activity activity = host.activity;
                try {
                    JSONObject jSONObject = new JSONObject(str);
                    // A missing code reads as -1 and, like any nonzero code or an empty token,
                    // returns without storing anything.
                    if (jSONObject.optInt("code", -1) == 0) {
                        // getJSONObject throws when data is absent; that and any parse error reach
                        // the catch below and are only logged.
                        String optString = jSONObject.getJSONObject("data").optString(
                                "chat_token", "");
                        ud.j_2.c(optString);
                        if (optString.length() > 0) {
                            boolean enabled = AppSettings.enabled;
                            AppSettings.putPrefString(activity, optString, "chat_token");
                            // The timestamp is stored as the decimal text of
                            // System.currentTimeMillis.
                            AppSettings.putPrefString(activity, String.valueOf(System.currentTimeMillis()),
                                    "chat_token_ts");
                            Log.i("LoginReuse", "✅ chat_token " + '缓' + "存" + "成功（含" + '时' + '间' + "戳）");
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception e) {
                    Log.w("LoginReuse", "chat_token " + '解' + "析" + '失' + '败' + ": " + e.getMessage());
                    return;
                }
            default:
                Activity activity2 = host.activity;
                // Responses arriving after the activity is finishing or destroyed are dropped.
                if (activity2.isFinishing() || activity2.isDestroyed()) {
                    return;
                }
                ud.j_2.c(str);
                host.handleLoginResponse(str);
                return;
        }
    }

    @Override
    public void b(p4.k_2 error) {
        Log.i("API_TEST_login", "initTest start");
        LoginHandler host = this.host;
        Activity activity = host.activity;
        ApiListManager.logApiListState(activity, "LoginReuse.initTest before load");
        // Flags and both lists are reset before reloading, so a repeated test starts from scratch.
        host.apiTestDone = false;
        host.domainFallbackStarted = false;
        ArrayList arrayList = host.ipApiUrls;
        arrayList.clear();
        host.attemptedUrls.clear();
        arrayList.addAll(ApiListManager.getRaceApis(activity));
        Log.i("API_TEST_login", "initTest loaded race endpoints count=" + arrayList.size());
        String str = AppSettings.ipAddress;
        // A null ipAddress, or one for which sg.g_2.d0 returns true, is replaced by 127.0.0.1.
        if (str == null || sg.g_2.d0(str)) {
            AppSettings.ipAddress = "127.0.0.1";
        }
        ah.e_2 coroutineDispatcher = tg.c0_2.a;
        tg.u_2.n(tg.u_2.a(yg.o_2.a), null, new HomeLaunchTask(2, null, 1), 3);
        // With no race endpoints loaded, probing is skipped in favour of the domain fallback.
        if (arrayList.isEmpty()) {
            host.startDomainFallback();
            return;
        }
        Iterator it = arrayList.iterator();
        ud.j_2.e(it, "iterator(...)");
        while (it.hasNext()) {
            Object next = it.next();
            ud.j_2.e(next, "next(...)");
            host.probeApi((String) next);
        }
    }
}
