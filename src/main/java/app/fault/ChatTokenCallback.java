/*
 * Handles the results of login-related requests for an AuthRequest host. Its string callback a
 * either caches a chat token from a JSON reply (mode 0) or passes the body to the host's
 * handleResponse while the activity is still alive. Its b callback resets the host's race state,
 * reloads the endpoint list and then probes each endpoint.
 */
package app.fault;

import app.ads.AppSettings;

import android.app.Activity;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONObject;

import app.home.InitTestTask;
import helpers.ActionBarDelegate;

public final class ChatTokenCallback implements p4.j_2, p4.i {
    /**
     * 0 selects token caching in a; any other value forwards the reply to the host.
     */
    public final int mode;
    public final AuthRequest host;

    public ChatTokenCallback(AuthRequest host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void a(String body) {
        int m = this.mode;
        AuthRequest request = this.host;
        switch (m) {
            case 0:
                Activity activity = request.activity;
                try {
                    JSONObject json = new JSONObject(body);
                    // A missing or non-zero code skips caching silently; a missing data object
                    // throws and lands in the catch, which only logs.
                    if (json.optInt("code", -1) == 0) {
                        JSONObject data = json.getJSONObject("data");
                        String token = data.optString("chat_token", "");
                        xd.k_2.c(token);
                        if (token.length() > 0) {
                            // The value comes before the key name here; the time stored next to it
                            // is epoch milliseconds in text form.
                            AppSettings.putPrefString(activity, token, "chat_token");
                            AppSettings.putPrefString(activity, String.valueOf(System.currentTimeMillis()), "chat_token_ts");
                            Log.i("LoginReuse", "✅ chat_token 缓存成功（含时间戳）");
                        }
                    }
                } catch (Exception e) {
                    Log.w("LoginReuse", "chat_token 解析失败: " + e.getMessage());
                }
                return;
            default:
                Activity activity2 = request.activity;
                // A finishing or destroyed activity drops the reply, so the host is not called
                // with dead views.
                if (!activity2.isFinishing() && !activity2.isDestroyed()) {
                    xd.k_2.c(body);
                    request.handleResponse(body);
                }
                return;
        }
    }

    @Override
    public void b(p4.k_2 onFail) {
        Log.i("API_TEST_login", "initTest start");
        AuthRequest request = this.host;
        Activity activity = request.activity;

        ActionBarDelegate.logSnapshot(activity, "LoginReuse.initTest before load");
        // Flags and both collections are reset before loading, so results from an earlier run
        // cannot mix in and repeated calls do not duplicate endpoints.
        request.finished = false;
        request.succeeded = false;
        request.endpoints.clear();
        request.results.clear();
        request.endpoints.addAll(ActionBarDelegate.loadRaceEndpoints(activity));
        Log.i("API_TEST_login", "initTest loaded race endpoints count=" + request.endpoints.size());
        String curDoc = AppSettings.serverHost;
        // A null or z0-rejected host falls back to loopback before any probe starts.
        if (curDoc == null || vg.g_2.z0(curDoc)) {
            AppSettings.serverHost = "127.0.0.1";
        }
        wg.u_2.o(wg.u_2.b(bh.o_2.a), null, new InitTestTask(2, null, 1), 3);
        // With no endpoints, onNoEndpoints runs instead; otherwise every endpoint is probed in
        // list order, after InitTestTask has been launched.
        if (request.endpoints.isEmpty()) {
            request.onNoEndpoints();
        } else {
            Iterator iterator = request.endpoints.iterator();
            xd.k_2.e(iterator, "iterator(...)");
            while (iterator.hasNext()) {
                Object next = iterator.next();
                xd.k_2.e(next, "next(...)");
                String next_domain = (String) next;
                request.probeEndpoint(next_domain);
            }
        }
    }
}
