/*
 * Signs the user in against the app's server and stores the server's reply on the device.
 * requestLogin picks one of three paths. It can send a device-id request, close the HUD through
 * onLoginDone, or start SignInCoroutine once. handleLoginResponse decrypts the reply, checks its
 * sys object and copies its fields into preferences. It also stores the api_list, server and
 * product JSON, may fetch a chat token, and then posts a LoginUiTask. probeApi and
 * startDomainFallback test API base URLs, and the flags on the instance let each fallback or error
 * step run only once per handler.
 */
package app.core;

import app.ads.AppSettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.google.android.gms.internal.ads.pb_2;
import com.google.android.gms.internal.ads.z0_2;

import app.account2.DeviceCredentialStore;
import app.account2.ProfileException;
import app.account2.ProfileRepository;
import app.account2.ApiClient;
import app.analytics.LogDropRecorder;
import app.apilist.ApiListManager;
import app.auth.login.SignInCoroutine;
import app.callbacks.ApiErrorListener;
import app.callbacks.DispatchRunnable;
import app.hud.AccountStore;
import app.lifecycle.AppLifecycle;
import app.listeners.ErrorCallback;
import app.ui.CancelListener;
import app.ui.ChatTokenRequest;
import app.util.UrlBuilder;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.galmevex.android.client.ui.SplashActivity;
import org.pelletix.android.client.R;

public final class LoginHandler {
    public final Activity activity;
    /**
     * Dismissed on each path that ends a login attempt.
     */
    public final AccountStore progressHud;

    /**
     * When true, a rejected password clears the saved session instead of showing a dialog, and a
     * successful reply always posts LoginUiTask mode 0.
     */
    public final boolean autoLogin;

    /**
     * When true, handleLoginResponse stores the data but posts no UI task, and it turns any
     * failure into a ProfileException instead of the bootstrap error dialog.
     */
    public final boolean bootstrapRequired;

    /**
     * Not final because an "erro" or "User_erro" reply for an empty or "imei" username resets both
     * username and password to "" before retrying.
     */
    public String username;

    public String password;
    /**
     * Replaced by the fallback list when startDomainFallback first runs.
     */
    public final ArrayList<String> ipApiUrls = new ArrayList<>();

    public final ArrayList<String> attemptedUrls = new ArrayList<>();
    /**
     * When set, startDomainFallback returns at once.
     */
    public boolean apiTestDone;
    /**
     * Lets the fallback list be tried only once; the second call to startDomainFallback shows the
     * error instead.
     */
    public boolean domainFallbackStarted;
    /**
     * Makes showBootstrapError act at most once per handler.
     */
    public boolean bootstrapFailed;
    /**
     * Guards the coroutine path so repeated requestLogin calls start SignInCoroutine only once.
     */
    public boolean chatTokenRequested;

    public LoginHandler(Activity act,
                        String username, String password,
                        AccountStore hud, boolean autoLogin, boolean bootstrapRequired) {
        this.activity = act;
        this.username = username;
        this.password = password;
        this.progressHud = hud;
        this.autoLogin = autoLogin;
        this.bootstrapRequired = bootstrapRequired;
    }

    public final void requestLogin() {
        try {
            Activity activity2 = this.activity;
            String language = AppSettings.getAppLocale(activity2).getLanguage();
            boolean googleFrame = AppSettings.hasGoogleFramework(activity2);
            JSONObject credentials = ApiClient.util.getInstance(activity2).deviceStore.loadCredentials();
            // The device-id branch is taken only when no stored credentials were loaded and
            // sg.g_2.d0 holds for username or password, or username is "imei". Everything else,
            // including any case with stored credentials, goes to the coroutine.
            if (credentials == null && (sg.g_2.d0(username) || "imei".equals(username) || sg.g_2.d0(password))) {
                // Only the exact pair "imei"/"imei" sends a request here; any other combination in
                // this branch ends the login without contacting the server.
                if ("imei".equals(username) && "imei".equals(password)) {
                    StringBuilder sb = new StringBuilder();
                    String p2 = AppSettings.getPrefString(activity2, "api_url");
                    // Server timestamp is expected in China Standard Time
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                    String timestamp = format.format(new Date());
                    // Each user-supplied or device value is URL-encoded as UTF-8, so "imei" passes
                    // through unchanged. A null AppSettings.ipAddress is sent as an empty ip
                    // parameter, and googleframe is appended as true or false.
                    String email_request_url = sb.append(p2).append("/api/user.ashx?do=email&app=android_galmevex&ads_test_mode=0&source=web&lang=").append(language).append("&ver=20.20.8&ser=2508&email=").append(URLEncoder.encode(username, "UTF-8")).append("&psw=").append(URLEncoder.encode(password, "UTF-8")).append("&phone=").append(URLEncoder.encode(AppSettings.getDeviceModelName(), "UTF-8")).append("&ip=").append(URLEncoder.encode(AppSettings.ipAddress != null ? AppSettings.ipAddress : "", "UTF-8")).append("&imei=").append(URLEncoder.encode(AppSettings.getDeviceId(activity2), "UTF-8")).append("&timezone=").append(URLEncoder.encode(TimeZone.getDefault().getID(), "UTF-8")).append("&lei=v2ray&timestamp=").append(sg.o_2.R(timestamp, " ", "%20")).append("&googleframe=").append(googleFrame).toString();
                    pb_2 rQ = VpnSessionManager.defaultInstance.getAdsConfig(activity2);
                    // Both callbacks get this handler, distinguished only by their int argument,
                    // and go to the request as its third and fourth constructor arguments.
                    LoginCallback listener = new LoginCallback(this, 1); LoginCallback errorListener = new LoginCallback(this, 2);
                    q4.c_2 rq = new q4.c_2(0, email_request_url, listener, errorListener);
                    z0_2 rp = new z0_2(10000, 1);
                    rq.z = rp;
                    rQ.a(rq);
                } else {
                    // No credentials and no device-id pair, so the HUD is closed and the flow
                    // finishes without a network call.
                    progressHud.dismiss();
                    onLoginDone();
                }
            } else {
                if (this.chatTokenRequested) return;
                // Set before the launch, so a second call on any path returns even if the
                // coroutine has not started yet.
                this.chatTokenRequested = true;
                ah.e_2 io = tg.c0_2.a;
                tg.u_2.n(tg.u_2.a(yg.o_2.a), null, new SignInCoroutine(this, null, 3), 3);
            }
        } catch (Throwable t) {
            // Checked exceptions, for example from URLEncoder.encode, leave this method unwrapped;
            // sneakyThrow never returns.
            throw sneakyThrow(t);
        }
    }

    /**
     * Posts LoginUiTask mode 1 to the UI thread, so callers on background callbacks can use it.
     */
    public final void onLoginDone() {
        LoginUiTask tt = new LoginUiTask(this, 1);this.activity.runOnUiThread(tt);
    }

    /**
     * closeActivity is handed to ErrorDialogListener. The unknown-account case passes true and the
     * wrong-password case passes false.
     */
    public final void showLoginError(int msg, boolean closeActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(R.string.ui_error);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.ui_ok, new ErrorDialogListener(closeActivity, this) );
        builder.setOnCancelListener(new CancelListener(4) );
        builder.show();
    }

    /**
     * The flag is set only after the finishing check, so a call made while the activity is
     * finishing leaves it unset.
     */
    public final void showBootstrapError() {
        if (this.bootstrapFailed) return;
        Activity activity = this.activity;
        if (activity.isFinishing()) { return; }
        this.bootstrapFailed = true;
        try {
            // A failing dismiss is reported to ih.b_2.j and does not stop the error from being
            // shown.
            this.progressHud.dismiss();
        } catch (Throwable t) { ih.b_2.j(t); }
        // A SplashActivity handles the failure itself through DispatchRunnable mode 18 on its UI
        // thread; any other activity gets a FaultDialog.
        SplashActivity target = null; Activity source = activity; if (source instanceof SplashActivity) { target = (SplashActivity)source; }
        if (target != null) {
            DispatchRunnable ui = new DispatchRunnable(18, target);
            target.runOnUiThread(ui);
        } else { new FaultDialog(activity).show(); }
    }

    /**
     * It has two states. The first call clears both URL lists, loads the fallback APIs and probes
     * each of them. Any later call, while apiTestDone is still false, goes straight to
     * showBootstrapError.
     */
    public final void startDomainFallback() {
        if (apiTestDone) return;
        if (domainFallbackStarted) {
            Log.e("API_TEST_login", "❌ 兜底 API 也不可用，显示邮件反馈");
            showBootstrapError();
            return;
        }
        domainFallbackStarted = true;
        this.ipApiUrls.clear();
        this.attemptedUrls.clear();
        ArrayList fallbackApis = ApiListManager.getFallbackApis(this.activity);
        this.ipApiUrls.addAll(fallbackApis);
        Log.w("API_TEST_login", "🧯 所有 IP 竞速 API 失败，开始测试域名兜底 API: " + fallbackApis);
        Iterator itr = fallbackApis.iterator();
        // Each probe runs independently, so an empty fallback list sends nothing and leaves
        // domainFallbackStarted true.
        while (itr.hasNext()) { this.probeApi((String)itr.next()); }
    }

    /**
     * With no network, this shows the bootstrap error and sends no request. The full URL is
     * UrlBuilder.build(urlRaw) followed by AppSettings.getApiUrlPath().
     */
    public final void probeApi(String urlRaw) {
        Log.i("API_TEST_login", "⏳ 开始请求: " + urlRaw);
        if (!AppSettings.isNetworkAvailable(this.activity)) { Log.w("API_TEST_login", "⚠️ 无网络连接"); this.showBootstrapError(); return; }
        Activity activity2 = this.activity;
        pb_2 rQ = VpnSessionManager.defaultInstance.getAdsConfig(activity2);
        long startTime = System.currentTimeMillis();
        String url = UrlBuilder.build(urlRaw).append(AppSettings.getApiUrlPath()).toString();
        // The start time is taken before the request is built and handed to LogDropRecorder with
        // the raw URL and this handler.
        LogDropRecorder l = new LogDropRecorder(startTime, urlRaw, this );
        // ApiErrorListener also gets the raw URL, not the built one, so results are keyed by the
        // list entry.
        ApiErrorListener el = new ApiErrorListener(6, urlRaw, this );
        // The probe sets z0_2(9000, 1) on the request, where the login request uses z0_2(10000,
        // 1).
        ApiRequest2 request = new ApiRequest2(0,  url,  l,  el); request.z = new z0_2(9000, 1);
        rQ.a(request); }

    /**
     * Any exception inside the inner try, including the IllegalArgumentExceptions and JSON lookups
     * below, lands in its catch. That catch either throws ProfileException or shows the bootstrap
     * error.
     */
    public final void handleLoginResponse(String encryptedResponse) {
        try {
            Activity act = this.activity;
            AccountStore hud = this.progressHud;
            JSONObject qs = null;
            try {
                if (sg.g_2.d0(encryptedResponse)) {
                    throw new IllegalArgumentException("Empty login response");
                }
                String res = AesDecrypter.decrypt(encryptedResponse);
                qs = new JSONObject(res);
                JSONArray sysArray = qs.optJSONArray("sys");
                // The check needs sys to be an array whose first element is an object.
                // {"sys":[{}]} passes, while {"sys":[]} or a missing sys fails.
                if ((sysArray != null ? sysArray.optJSONObject(0) : null) == null) {
                    throw new IllegalArgumentException("Invalid login response");
                }
                qs.toString();
                JSONObject sys = qs.getJSONArray("sys").getJSONObject(0);
                // putPrefString takes the context, then the value, then the key.
                AppSettings.putPrefString (act, sys.optString("rating_show"), "rating_show");
                AppSettings.putPrefString (act, sys.optString("rating_num"), "rating_num");
                AppSettings.putPrefString (act, sys.optString("rating_link"), "rating_link");
                AppSettings.putPrefString (act, sys.optString("rating_url"), "rating_url");
                AppSettings.putPrefString (act, sys.optString("net_test_url"), "net_test_url");
                String rating_show = sys.optString("rating_show");
                String rating_num = sys.optString("rating_num");
                String rating_link = sys.optString("rating_link", "");
                if (sg.o_2.N(rating_show, true, "yes")) {
                    float user_rating = 0f;
                    AppSettings.setShowUserRating (act, true);
                    try {
                        // A rating_num such as "4.5" is stored as 4.5f. An unparsable value
                        // throws, is swallowed, and leaves user_rating unwritten, while
                        // rating_link is still saved.
                        user_rating = Float.parseFloat(rating_num);
                        // 直接将 user_rating 更新到 SharedPreferences 中
                        act.getSharedPreferences("redgatev2ray", 0).edit().putFloat("user_rating", user_rating).commit();
                    } catch (Exception e1) {}
                    act.getSharedPreferences("redgatev2ray", 0).edit().putString("rating_link", rating_link).commit();
                } else if (sg.o_2.N(rating_show, true, "no")) {
                    AppSettings.setShowUserRating (act, false);
                }
                String username_sys = sys.optString("username");
                // The reply's username field doubles as a status marker, and "erro" is checked
                // before "User_erro".
                boolean error = sg.o_2.N(username_sys, true, "erro");

                if (error) {
                    // The retry runs requestLogin with empty fields, which no longer match the
                    // "imei" pair, so it cannot send the device-id request again.
                    if (!this.username.equals("") && !this.username.equals("imei")) {
                        if (hud != null) hud.dismiss();
                        if (this.autoLogin) {
                            AppSettings.clearUserSession (act); this.onLoginDone(); return;
                        } else { this.showLoginError( R.string.error_incorrect_password, false ); return; }
                    } else { this.username = "";this.password = "";this.requestLogin();return; }
                }
                boolean user_erro = sg.o_2.N(sys.optString("username"), true, "User_erro");
                // Unlike "erro", this case ignores autoLogin and always shows the dialog with
                // closeActivity set to true.
                if (user_erro) {
                    if (!this.username.equals("") && !this.username.equals("imei")) {
                        if (hud != null) hud.dismiss();
                        this.showLoginError( R.string.account_not, true ); return;
                    } else { this.username = "";this.password = "";this.requestLogin();return; }
                }
                // The email preference is filled only when login equals "yes"; otherwise it is
                // cleared to "".
                if (!sys.optString("login").equals("yes")) {
                    AppSettings.putPrefString (act, "", "email");
                } else {
                    AppSettings.putPrefString (act, sys.optString("username"), "email");
                }
                String password = sys.optString("password");
                // The password comes from the reply first and otherwise from the handler. If the
                // reply's password is empty and this.password is "imei", the value becomes "" and
                // nothing is stored.
                if (sg.g_2.d0(password)) {
                    password = !"imei".equals(this.password) ? this.password : null;
                    if (password == null) {
                        password = "";
                    }
                }
                if (password != null && !sg.g_2.d0(password)) {
                    AppSettings.putPrefString (act, password, "password");
                }
                AppSettings.putPrefString (act, sys.optString("username"), "username");
                AppSettings.putPrefString (act, sys.optString("userid"), "userid");
                AppLifecycle.instance.registerNotificationSession (act, sys.optString("notification_session"), sys.optString("userid"));
                String guestProfileToken = sys.optString("guest_profile_token");
                String loginUserId = sys.optString("userid");
                // The guest profile is saved only when both the token and the userid are
                // non-empty. A failing save is reported and the login continues.
                if (guestProfileToken != null && guestProfileToken.length() > 0 && loginUserId != null && loginUserId.length() > 0) {
                    try {
                        new DeviceCredentialStore(act).saveGuestProfile(loginUserId, guestProfileToken);
                    } catch (Throwable t) {
                        ih.b_2.j(t);
                    }
                }
                ProfileRepository.INSTANCE.applyAccountUpdate(act, sys);
                AdManager.onLogin(act, sys);
                AppSettings.putPrefString (act, sys.optString("login"), "login");
                AppSettings.putPrefString (act, sys.optString("new_subscription"), "new_subscription");
                AppSettings.putPrefString (act, sys.optString("uuid"), "uuid");
                AppSettings.putPrefString (act, sys.optString("port"), "port");
                AppSettings.putPrefString (act, sys.optString("username_open"), "username_open");
                AppSettings.putPrefString (act, sys.optString("password_open"), "password_open");
                AppSettings.putPrefString (act, sys.optString("expiration"), "expiration");
                AppSettings.putPrefString (act, sys.optString("expiration"), "expiration");
                AppSettings.putPrefString (act, sys.optString("invitcode"), "invitcode");
                AppSettings.putPrefString (act, sys.optString("invitnumber"), "invitnumber");
                // show_invite defaults to "0", invite_base_url to "", and kf_url further down to
                // "/chat/widget/chat.html" when the reply lacks them.
                AppSettings.putPrefString (act, sys.optString("show_invite", "0"), "show_invite");
                AppSettings.putPrefString (act, sys.optString("invite_base_url", ""), "invite_base_url");
                AppSettings.putPrefString (act, sys.optString("timestamp"), "timestamp");
                AppSettings.putPrefString (act, sys.optString("limit"), "limit");
                AppSettings.putPrefString (act, sys.optString("agent"), "agent");
                AppSettings.putPrefString (act, sys.optString("linktime"), "linktime");
                AppSettings.putPrefString (act, sys.optString("cn_fee"), "cn_fee");
                AppSettings.putPrefString (act, sys.optString("encrypt"), "encrypt");
                AppSettings.putPrefString (act, sys.optString("notice"), "notice");
                AppSettings.putPrefString (act, sys.optString("update"), "update");
                AppSettings.putPrefString (act, sys.optString("update_text"), "update_text");
                AppSettings.putPrefString (act, sys.optString("update_url"), "update_url");
                AppSettings.putPrefString (act, sys.optString("update_text"), "notice_update_text");
                AppSettings.putPrefString (act, sys.optString("update_button_text"), "update_button_text");
                AppSettings.putPrefString (act, sys.optString("update_url_user"), "update_url_user");
                AppSettings.putPrefString (act, sys.optString("recharge_url"), "recharge_url");
                AppSettings.putPrefString (act, sys.optString("qiandao_url"), "qiandao_url");
                AppSettings.putPrefString (act, sys.optString("share_url"), "share_url");
                AppSettings.putPrefString (act, sys.optString("rating_url"), "rating_url");
                AppSettings.putPrefString (act, sys.optString("rating"), "rating");
                AppSettings.putPrefString (act, sys.optString("rating_google"), "rating_google");
                AppSettings.putPrefString (act, sys.optString("open_show"), "open_show");
                AppSettings.putPrefString (act, sys.optString("v2ray_show"), "v2ray_show");
                AppSettings.putPrefString (act, sys.optString("ad_reward_time"), "ad_reward_time");
                AppSettings.putPrefString (act, sys.optString("ad_one_time"), "ad_one_time");
                AppSettings.putPrefString (act, sys.optString("ad_reward_url"), "ad_reward_url");
                AppSettings.putPrefString (act, sys.optString("ad"), "ad");
                AppSettings.putPrefString (act, sys.optString("ad_inter_startconnect_show"), "ad_inter_startconnect_show");
                AppSettings.putPrefString (act, sys.optString("ad_inter_endconnect_show"), "ad_inter_endconnect_show");
                AppSettings.putPrefString (act, sys.optString("ad_reward_max"), "ad_reward_max");
                AppSettings.putPrefString (act, sys.optString("fee"), "fee");
                AppSettings.putPrefString (act, sys.optString("googel_orderId"), "googel_orderId");
                AppSettings.putPrefString (act, sys.optString("googel_purchaseToken"), "googel_purchaseToken");
                AppSettings.putPrefString (act, sys.optString("img_url"), "img_url");
                AppSettings.putPrefString (act, sys.optString("img_link"), "img_link");
                AppSettings.putPrefString (act, sys.optString("kf_url", "/chat/widget/chat.html"), "kf_url");
                String open_show = sys.optString("open_show");
                String v2ray_show = sys.optString("v2ray_show");
                // The login time is stored in epoch milliseconds.
                AppSettings.saveLoginTime (act, new Date().getTime());
                // The v2ray flag changes only for the mixed pairs yes/no and no/yes; yes/yes and
                // no/no leave it as it was.
                if (sg.o_2.N(open_show, true, "yes") && sg.o_2.N(v2ray_show, true, "no")) {
                    AppSettings.setV2rayEnabled (act, false);
                } else if (sg.o_2.N(open_show, true, "no") && sg.o_2.N(v2ray_show, true, "yes")) {
                    AppSettings.setV2rayEnabled (act, true);
                }
                // The flag is set before api_list, server and product are handled, so a later
                // exception reaches the catch with it already true.
                AppSettings.loggedIn = true;
                // api_list is optional, and a failure while saving it is logged without aborting
                // the login.
                if (!qs.has("api_list")) {
                    Log.w("LoginReuse", "server response has no api_list field");
                } else {
                    try {
                        String apiListJson = qs.getString("api_list");
                        Log.i("LoginReuse", "server response contains api_list length=" + apiListJson.length() + "; saving to local file");
                        boolean saveResult = ApiListManager.saveEncryptedApiList(act, apiListJson);
                        Log.i("LoginReuse", "server api_list save result=" + saveResult);
                        ApiListManager.logApiListState(act, "LoginReuse after server api_list save");
                    } catch (Exception e) {
                        Log.e("LoginReuse", "❌ 解析 api_list 出错: " + e.getMessage());
                    }
                }
                if (qs.has("server")) {
                    JSONObject serverObj = qs.getJSONObject("server");
                    JSONArray serverList = serverObj.getJSONArray("serverList");
                    // Stored server JSON is replaced only when serverList has more than 10
                    // entries; a list of exactly 10 keeps the old data.
                    if (serverList.length() > 10) {
                        AppSettings.deleteServerJson (act);
                        String phoneServer = serverObj.toString();
                        AppSettings.saveServerJson (act, phoneServer);
                    }
                } else {
                    // Without a server object, the locally stored JSON is parsed and written back,
                    // so unreadable local data sends control to the catch.
                    String phoneServerLocal = AppSettings.readServerJson(act);
                    JSONObject localServerObj = new JSONObject(phoneServerLocal);
                    AppSettings.deleteServerJson (act);
                    String serverString = localServerObj.toString();
                    AppSettings.saveServerJson (act, serverString);
                }
                // product is required, and getJSONObject throws when it is missing, which ends in
                // the catch.
                JSONObject product = qs.getJSONObject("product");
                AppSettings.deleteProductJson();
                String productString = product.toString();
                AppSettings.saveProductJson (act, productString);
                String uid = sys.optString("userid", "");
                String pwd = this.password;
                // The handler's password is preferred and the reply's is used only when it is
                // empty. The token is fetched only when both userid and password are non-empty.
                if (pwd.length() == 0) { pwd = sys.optString("password", ""); }
                if (uid.length() > 0) {
                    if (pwd.length() > 0) { this.fetchChatToken(uid, pwd); }
                }

                if (hud != null) hud.dismiss();
                // In bootstrap mode the method stops here, after the HUD is closed, and posts
                // nothing.
                if (this.bootstrapRequired) return;
                // linktime is read with getString and parseInt, so a missing or non-numeric value
                // throws and takes the catch path.
                int linktime = Integer.parseInt(sys.getString("linktime"));
                // Every remaining branch posts the same LoginUiTask mode 0 on the UI thread.
                if (this.autoLogin) {
                    LoginUiTask ttt = new LoginUiTask(this, 0); act.runOnUiThread(ttt); return;
                }
                if (linktime > 0) {
                    LoginUiTask tt = new LoginUiTask(this, 0); act.runOnUiThread(tt); return;
                } else if (!this.username.equals("") && !this.username.equals("imei")) {
                    LoginUiTask tt = new LoginUiTask(this, 0); act.runOnUiThread(tt); return;
                } else {
                    LoginUiTask tt = new LoginUiTask(this, 0); act.runOnUiThread(tt); return;
                }
            } catch (Exception e) {
                // Only the exception's class name is logged.
                Log.w("LoginReuse", "Bootstrap unavailable: ".concat(e.getClass().getSimpleName()));
                if (bootstrapRequired) {
                    // ProfileException leaves the method through the outer catch and sneakyThrow
                    // unchanged.
                    throw new ProfileException("INVALID_BOOTSTRAP", 6, 0, null);
                }
                // A finishing or destroyed activity gets no dialog at all.
                if (act.isFinishing() || act.isDestroyed()) { return; }
                hud.dismiss();
                showBootstrapError();
                return;
            }
        } catch (Throwable t) { throw sneakyThrow(t); }
    }

    /**
     * Builds the token URL from the api_url preference; a null or empty base sends nothing. With a
     * base B, the request goes to B + "/chat/api.php?do=get_token".
     */
    public final void fetchChatToken(String name, String password) {
        ChatTokenRequest tr;
        Activity activity2 = this.activity;
        try {
            Activity act = activity2;
            pb_2 rQ = VpnSessionManager.defaultInstance.getAdsConfig(act);
            String api = AppSettings.getPrefString(act, "api_url");
            String baseUrl = api != null ? (api.length() > 0 ? api : null) : null;
            if (baseUrl == null) { baseUrl = ""; }
            if (baseUrl.length() == 0) return;
            String url = baseUrl + "/chat/api.php?do=get_token";
            // LoginCallback mode 0 on this handler receives the reply, and ErrorCallback mode 24
            // receives failures.
            LoginCallback listener = new LoginCallback(this, 0);
            tr = new ChatTokenRequest(name, password, url, listener, new ErrorCallback(24));
            rQ.a(tr);
        }
        catch (Exception p) { Exception ex = p;
            // Exceptions are only logged, so a token failure never stops the login flow that
            // called this.
            Log.w("LoginReuse", "fetchChatToken 异常: " + ex.getMessage()); }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
