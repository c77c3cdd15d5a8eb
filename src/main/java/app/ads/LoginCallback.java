/*
 * Handles the two outcomes of a request made for LoginHandler: a receives the response string and
 * b receives an error. In mode 0, the chat_token of a successful JSON reply is written to settings
 * together with a timestamp; in any other mode the reply goes to owner.handleLoginResponse. b
 * resets the owner's race state, reloads the race endpoints and sets a default ipAddress if none
 * is set. It then starts PublicIpLookup and tests each endpoint, or calls startIpRace when the
 * list is empty.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;

import app.apilist.ApiListManager;
import app.ui.PublicIpLookup;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 登录流程的回调处理类。
 *
 * mode 为 0 时解析登录响应，并把其中的 chat_token 连同时间戳缓存到本地；
 * 其它值时把响应原样保存到 owner.responseBody。
 *
 * 出错回调会重置 owner 的状态、重新加载竞速端点列表并逐个发起请求，
 * 没有任何端点时改走兜底流程。
 */
public final class LoginCallback implements p4.j_2, p4.i {
    // 用于区分不同的回调场景，0=登录响应，其它值=保存原始响应
    public final int mode;
    public final LoginHandler owner;

    /**
     * selector is stored as mode and picks the branch in a(); 0 parses the chat-token response,
     * any other value hands the login reply to LoginHandler.handleLoginResponse.
     */
    public LoginCallback(LoginHandler loginHandler, int selector) {
        this.mode = selector;
        owner = loginHandler;
    }

    @Override
    public void a(String response) {
        switch (mode) {
            case 0:
                Activity activity = owner.activity;
                // 登录响应：解析 chat_token 并持久化到本地
                try {
                    JSONObject json = new JSONObject(response);
                    // A missing code field reads as -1, so only an explicit 0 counts as success; a
                    // missing data object throws and ends up in the catch below.
                    if (json.optInt("code", -1) == 0) {
                        String chatToken = json.getJSONObject("data").optString("chat_token", "");
                        ud.j_2.c(chatToken);
                        // An empty or missing token stores nothing; otherwise the token is saved
                        // first and the millisecond timestamp second.
                        if (chatToken.length() > 0) {
                            boolean settingsEnabled = AppSettings.enabled;
                            // 将 chat_token 及当前时间戳持久化到本地
                            AppSettings.putPrefString(activity, chatToken, "chat_token");
                            AppSettings.putPrefString(activity, String.valueOf(System.currentTimeMillis()), "chat_token_ts");
                            Log.i("LoginReuse", "\u2705 chat_token \u7f13\u5b58\u6210\u529f\uff08\u542b\u65f6\u95f4\u6233\uff09");
                        }
                    }
                } catch (Exception e) {
                    // Parse and storage failures are only logged; nothing is rethrown and nothing
                    // already written is undone.
                    Log.w("LoginReuse", "chat_token \u89e3\u6790\u5931\u8d25: " + e.getMessage());
                }
                return;
            default:
                // 其它场景：把响应原样保存到 owner.responseBody，供外层读取
                ud.j_2.c(response);
                owner.handleLoginResponse(response);
                return;
        }
    }

    @Override
    public void b(p4.k_2 error) {
        // 重置状态后重新加载竞速端点并逐个请求
        Log.i("API_TEST_login", "initTest start");
        LoginHandler loginHelper = owner;
        Activity activity = loginHelper.activity;
        ApiListManager.logApiListState(activity, "LoginReuse.initTest before load");
        loginHelper.ipRaceDone = false;
        loginHelper.domainFallbackStarted = false;
        // endpoints refers to the owner's ipList, so clearing and refilling it changes the list
        // the owner sees. Both lists are emptied before loading so that stale entries are not
        // tested again.
        ArrayList<String> endpoints = loginHelper.ipList;
        endpoints.clear();
        loginHelper.pendingResults.clear();
        // 从 ApiListManager 加载竞速端点列表
        endpoints.addAll(ApiListManager.getRaceApis(activity));
        Log.i("API_TEST_login", "initTest loaded race endpoints count=" + endpoints.size());
        // cachedValue 为空或空白时填入默认值
        String cached = AppSettings.ipAddress;
        if (cached == null || sg.g_2.U(cached)) {
            AppSettings.ipAddress = "127.0.0.1";
        }
        ah.e_2 dispatcher = tg.c0_2.a;
        // 在后台协程中启动 PublicIpLookup
        tg.u_2.n(tg.u_2.a(yg.o_2.a), null, new PublicIpLookup(2, null, 1), 3);
        // 没有任何端点时走兜底流程
        if (endpoints.isEmpty()) {
            // With no endpoints to test, startIpRace runs instead and no endpoint request is made.
            loginHelper.startIpRace();
            return;
        }
        // 逐个请求每个竞速端点
        Iterator<String> it = endpoints.iterator();
        ud.j_2.e(it, "iterator(...)");
        // testApiEndpoint is called once for each loaded endpoint, in list order.
        while (it.hasNext()) {
            Object next = it.next();
            ud.j_2.e(next, "next(...)");
            loginHelper.testApiEndpoint((String) next);
        }
    }
}
