/*
 * Turns the server's encrypted login reply into stored account state and decides what the host
 * activity does next. handleLoginResponse decrypts and checks the reply, then branches on the sys
 * username field. The error markers lead to an error dialog, a return home, or autoRegister. A
 * normal reply is copied into preferences along with the server and product JSON, may start
 * fetchChatToken, and posts a ScreenNavigator to the UI thread. Processing failures end in
 * restartSplash, which restartShown limits to one run per handler, or in an AuthException when
 * bootstrapMode is set. startIpRace and testApiEndpoint share ipList, pendingResults and the race
 * flags, and hand this handler to their request callbacks.
 */
package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.internal.ads.pb_2;
import com.google.android.gms.internal.ads.z0_2;

import app.account.AccountProfiles;
import app.account.AuthClient;
import app.account.AuthException;
import app.actions.DispatchRunnable;
import app.library.AppCallbacks;
import app.auth.login.SignInCoroutine;
import app.analytics.LogDropRecorder;
import app.notice.NoticeManager;
import app.report.ErrorReporter;
import app.task.TaskDispatcher;
import app.ui.DismissCancelListener;
import app.ui.VpsRequest;
import app.widget.LoadingDialog;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.galmevex.android.client.ui.SplashActivity;
import org.pelletix.android.client.R;

/**
 * One instance serves one login attempt. account and password are rewritten during it, and this
 * class only ever sets its boolean flags to true, so the one-shot steps need a fresh handler to
 * run again.
 */
public final class LoginHandler {

    /**
     * Host screen, used as the context for preferences and dialogs and as the target of
     * runOnUiThread.
     */
    public final Activity activity;

    /**
     * Mutable: an empty value or the literal imei marks a guest login, and the error branches
     * clear it to empty before calling autoRegister.
     */
    public String account;

    public String password;

    /**
     * handleLoginResponse tolerates a null dialog by checking before each dismiss.
     */
    public final LoadingDialog progressHud;

    /**
     * When set, a username error clears the saved session and returns home instead of showing a
     * dialog.
     */
    public final boolean rememberLogin;

    /**
     * When set, a successful reply stops after its data is stored, without navigating, and any
     * processing failure becomes an AuthException for the caller.
     */
    public final boolean bootstrapMode;

    /**
     * Emptied and refilled with the fallback API list when the domain fallback starts.
     */
    public final ArrayList ipList = new ArrayList();

    /**
     * Cleared together with ipList at the start of the domain fallback.
     */
    public final ArrayList pendingResults = new ArrayList();

    /**
     * Once true, startIpRace does nothing.
     */
    public boolean ipRaceDone;

    /**
     * Set by the first startIpRace call; a later call takes it as a sign that the fallback also
     * failed and goes to restartSplash.
     */
    public boolean domainFallbackStarted;

    /**
     * Keeps restartSplash to a single run per handler.
     */
    public boolean restartShown;

    /**
     * Guards autoRegister so the sign-in coroutine is launched at most once per handler.
     */
    public boolean chatTokenRequested;

    /**
     * Only stores its arguments; nothing is requested until a method is called.
     */
    public LoginHandler(Activity act, String account, String password,
                        LoadingDialog hud, boolean rememberMe, boolean bootstrapMode) {
        this.activity = act;
        this.account = account;
        this.password = password;
        this.progressHud = hud;
        this.rememberLogin = rememberMe;
        this.bootstrapMode = bootstrapMode;
    }

    /**
     * Runs the whole post-login pipeline on an encrypted reply. Every exception from decryption,
     * JSON access or number parsing is caught in one place, so a malformed reply never leaves the
     * screen half-handled. In bootstrap mode it becomes an AuthException; otherwise the dialog is
     * closed and restartSplash runs if the activity is still alive.
     */
    public final void handleLoginResponse(String encrypted) {
        try {
            Activity sa = this.activity;
            LoadingDialog hud = this.progressHud;
            try {
                // Both IllegalArgumentExceptions thrown here are caught by the handler at the end
                // of this try, not by the caller.
                if (tg.g_2.A0(encrypted)) {
                    throw new IllegalArgumentException("Empty login response");
                }
                JSONObject response = new JSONObject(AesDecrypter.decrypt(encrypted));
                JSONArray sysArray = response.optJSONArray("sys");
                // The reply must carry a sys array whose first element is an object, because every
                // later field is read from that element.
                if ((sysArray != null ? sysArray.optJSONObject(0) : null) == null) {
                    throw new IllegalArgumentException("Invalid login response");
                }
                String responseText = response.toString();
                JSONObject sysObj = response.getJSONArray("sys").getJSONObject(0);
                AppSettings.putPrefString(sa, sysObj.optString("rating_show"), "rating_show");
                AppSettings.putPrefString(sa, sysObj.optString("rating_num"), "rating_num");
                AppSettings.putPrefString(sa, sysObj.optString("rating_link"), "rating_link");
                AppSettings.putPrefString(sa, sysObj.optString("rating_url"), "rating_url");
                AppSettings.putPrefString(sa, sysObj.optString("net_test_url"), "net_test_url");
                String ratingShow = sysObj.optString("rating_show");
                String ratingNum = sysObj.optString("rating_num");
                String ratingLink = sysObj.optString("rating_link", "");
                // Only explicit yes or no values change the rating flag; any other value leaves
                // the previous setting in place.
                if (tg.o_2.k0(ratingShow, true, "yes")) {
                    AppSettings.setShowUserRating(sa, true);
                    try {
                        // A rating that is not a number, such as an empty string, is skipped
                        // silently, but the link below is still written.
                        float rating = Float.parseFloat(ratingNum);
                        SharedPreferences.Editor ratingEditor = sa.getSharedPreferences("redgatev2ray", 0).edit();
                        ratingEditor.putFloat("user_rating", rating);
                        ratingEditor.commit();
                    } catch (Exception ignored) {
                    }
                    SharedPreferences.Editor linkEditor = sa.getSharedPreferences("redgatev2ray", 0).edit();
                    linkEditor.putString("rating_link", ratingLink);
                    linkEditor.commit();
                } else if (tg.o_2.k0(ratingShow, true, "no")) {
                    AppSettings.setShowUserRating(sa, false);
                }

                // The username field doubles as a status marker. For erro, a guest attempt (an
                // empty or imei account) retries as a fresh registration, while a named account
                // gets either a session reset or an incorrect password dialog.
                if (tg.o_2.k0(sysObj.optString("username"), true, "erro")) {
                    if (this.account.equals("") || this.account.equals("imei")) {
                        this.account = "";
                        this.password = "";
                        this.autoRegister();
                        return;
                    }

                    if (hud != null) {
                        hud.dismiss();
                    }

                    // A remembered login clears the stored session and returns home with no
                    // dialog.
                    if (rememberLogin) {
                        AppSettings.clearUserSession(sa);
                        this.navigateToHome();
                        return;
                    }

                    this.showErrorDialog(R.string.error_incorrect_password, false);
                    return;
                } else if (tg.o_2.k0(sysObj.optString("username"), true, "User_erro")) {
                    if (!this.account.equals("") && !this.account.equals("imei")) {
                        if (hud != null) {
                            hud.dismiss();
                        }

                        this.showErrorDialog(R.string.account_not, true);
                        return;
                    }

                    this.account = "";
                    this.password = "";
                    this.autoRegister();
                    return;
                } else {
                    // The email preference is filled only when login is exactly yes; any other
                    // value, including Yes, stores an empty string.
                    if (sysObj.optString("login").equals("yes")) {
                        AppSettings.putPrefString(sa, sysObj.optString("username"), "email");
                    } else {
                        AppSettings.putPrefString(sa, "", "email");
                    }

                    // Fall back to the entered password when the server sends none
                    String savedPassword = sysObj.optString("password");
                    // Example: the server sends no password and the user typed imei, so the value
                    // becomes null, then empty, and the guard below skips the write; a typed
                    // password such as abc would be saved instead.
                    if (tg.g_2.A0(savedPassword)) {
                        savedPassword = this.password;
                        if ("imei".equals(savedPassword)) {
                            savedPassword = null;
                        }

                        if (savedPassword == null) {
                            savedPassword = "";
                        }
                    }

                    if (!tg.g_2.A0(savedPassword)) {
                        AppSettings.putPrefString(sa, savedPassword, "password");
                    }

                    AppSettings.putPrefString(sa, sysObj.optString("username"), "username");
                    AppSettings.putPrefString(sa, sysObj.optString("userid"), "userid");
                    NoticeManager.INSTANCE.signIn(sa, sysObj.optString("notification_session"), sysObj.optString("userid"));
                    String gp = sysObj.optString("guest_profile_token");
                    String uid3 = sysObj.optString("userid");
                    // The guest profile is saved only when both token and user id are non-empty,
                    // and a failure there is reported without stopping the login.
                    if (gp.length() > 0) {
                        if (uid3.length() > 0) {
                            try {
                                new app.account.DeviceCredentialStore(sa).saveGuestProfile(uid3, gp);
                            } catch (Throwable t) {
                                ErrorReporter.report(t);
                            }
                        }
                    }

                    AccountProfiles.INSTANCE.storeAccountUpdate(sa, sysObj);
                    AdsManager.INSTANCE.onLogin(sa, sysObj);
                    AppSettings.putPrefString(sa, sysObj.optString("login"), "login");
                    AppSettings.putPrefString(sa, sysObj.optString("new_subscription"), "new_subscription");
                    AppSettings.putPrefString(sa, sysObj.optString("uuid"), "uuid");
                    AppSettings.putPrefString(sa, sysObj.optString("port"), "port");
                    AppSettings.putPrefString(sa, sysObj.optString("username_open"), "username_open");
                    AppSettings.putPrefString(sa, sysObj.optString("password_open"), "password_open");
                    AppSettings.putPrefString(sa, sysObj.optString("expiration"), "expiration");
                    AppSettings.putPrefString(sa, sysObj.optString("expiration"), "expiration");
                    AppSettings.putPrefString(sa, sysObj.optString("invitcode"), "invitcode");
                    AppSettings.putPrefString(sa, sysObj.optString("invitnumber"), "invitnumber");
                    AppSettings.putPrefString(sa, sysObj.optString("show_invite", "0"), "show_invite");
                    AppSettings.putPrefString(sa, sysObj.optString("invite_base_url", ""), "invite_base_url");
                    AppSettings.putPrefString(sa, sysObj.optString("timestamp"), "timestamp");
                    AppSettings.putPrefString(sa, sysObj.optString("limit"), "limit");
                    AppSettings.putPrefString(sa, sysObj.optString("agent"), "agent");
                    AppSettings.putPrefString(sa, sysObj.optString("linktime"), "linktime");
                    AppSettings.putPrefString(sa, sysObj.optString("cn_fee"), "cn_fee");
                    AppSettings.putPrefString(sa, sysObj.optString("encrypt"), "encrypt");
                    AppSettings.putPrefString(sa, sysObj.optString("notice"), "notice");
                    AppSettings.putPrefString(sa, sysObj.optString("update"), "update");
                    AppSettings.putPrefString(sa, sysObj.optString("update_text"), "update_text");
                    AppSettings.putPrefString(sa, sysObj.optString("update_url"), "update_url");
                    AppSettings.putPrefString(sa, sysObj.optString("update_text"), "notice_update_text");
                    AppSettings.putPrefString(sa, sysObj.optString("update_button_text"), "update_button_text");
                    AppSettings.putPrefString(sa, sysObj.optString("update_url_user"), "update_url_user");
                    AppSettings.putPrefString(sa, sysObj.optString("recharge_url"), "recharge_url");
                    AppSettings.putPrefString(sa, sysObj.optString("qiandao_url"), "qiandao_url");
                    AppSettings.putPrefString(sa, sysObj.optString("share_url"), "share_url");
                    AppSettings.putPrefString(sa, sysObj.optString("rating_url"), "rating_url");
                    AppSettings.putPrefString(sa, sysObj.optString("rating"), "rating");
                    AppSettings.putPrefString(sa, sysObj.optString("rating_google"), "rating_google");
                    String uid2 = sysObj.optString("userid");
                    AppSettings.setStoreReviewInvite(sysObj.optInt("store_review_invite"), uid2);
                    AppSettings.putPrefString(sa, sysObj.optString("open_show"), "open_show");
                    AppSettings.putPrefString(sa, sysObj.optString("v2ray_show"), "v2ray_show");
                    AppSettings.putPrefString(sa, sysObj.optString("ad_reward_time"), "ad_reward_time");
                    AppSettings.putPrefString(sa, sysObj.optString("ad_one_time"), "ad_one_time");
                    AppSettings.putPrefString(sa, sysObj.optString("ad_reward_url"), "ad_reward_url");
                    AppSettings.putPrefString(sa, sysObj.optString("ad"), "ad");
                    AppSettings.putPrefString(sa, sysObj.optString("ad_inter_startconnect_show"), "ad_inter_startconnect_show");
                    AppSettings.putPrefString(sa, sysObj.optString("ad_inter_endconnect_show"), "ad_inter_endconnect_show");
                    AppSettings.putPrefString(sa, sysObj.optString("ad_reward_max"), "ad_reward_max");
                    AppSettings.putPrefString(sa, sysObj.optString("fee"), "fee");
                    AppSettings.putPrefString(sa, sysObj.optString("googel_orderId"), "googel_orderId");
                    AppSettings.putPrefString(sa, sysObj.optString("googel_purchaseToken"), "googel_purchaseToken");
                    AppSettings.putPrefString(sa, sysObj.optString("img_url"), "img_url");
                    AppSettings.putPrefString(sa, sysObj.optString("img_link"), "img_link");
                    AppSettings.putPrefString(sa, sysObj.optString("kf_url", "/chat/widget/chat.html"), "kf_url");
                    String openShow = sysObj.optString("open_show");
                    String v2rayShow = sysObj.optString("v2ray_show");
                    AppSettings.setLoadTime(sa, (new Date()).getTime());
                    // Only the two opposite combinations switch the mode; yes/yes, no/no or
                    // missing values leave the stored setting as it was.
                    if (tg.o_2.k0(openShow, true, "yes") && tg.o_2.k0(v2rayShow, true, "no")) {
                        AppSettings.setV2rayEnabled(sa, false);
                    } else if (tg.o_2.k0(openShow, true, "no") && tg.o_2.k0(v2rayShow, true, "yes")) {
                        AppSettings.setV2rayEnabled(sa, true);
                    }

                    // Set before the api_list, server and product steps, so it stays true even if
                    // one of those later throws and the catch below runs.
                    AppSettings.loggedIn = true;
                    if (!response.has("api_list")) {
                        Log.w("LoginReuse", "server response has no api_list field");
                    } else {
                        // A bad api_list is logged and ignored; it does not abort the login.
                        try {
                            String apiList = response.getString("api_list");
                            Log.i("LoginReuse", "server response contains api_list length=" + apiList.length() + "; saving to local file");
                            Log.i("LoginReuse", "server api_list save result=" + app.apilist.ApiListManager.saveEncryptedApiList(sa, apiList));
                            app.apilist.ApiListManager.logApiListState(sa, "LoginReuse after server api_list save");
                        } catch (Exception e) {
                            Log.e("LoginReuse", "\u274c \u89e3\u6790 api_list \u51fa\u9519: " + e.getMessage());
                        }
                    }

                    if (response.has("server")) {
                        JSONObject server = response.getJSONObject("server");
                        // A server block replaces the stored list only when it has more than ten
                        // entries; with eight entries, for example, the old stored list is kept.
                        if (server.getJSONArray("serverList").length() > 10) {
                            AppSettings.deleteServerJson(sa);
                            AppSettings.saveServerJson(sa, server.toString());
                        }
                    } else {
                        // Without a server block the stored JSON is parsed and written back, so
                        // unreadable stored data throws into the catch below.
                        JSONObject storedServers = new JSONObject(AppSettings.readServerJson(sa));
                        AppSettings.deleteServerJson(sa);
                        AppSettings.saveServerJson(sa, storedServers.toString());
                    }

                    // product is required: getJSONObject throws when it is missing, which sends
                    // the reply into the failure path after the account data above has already
                    // been saved.
                    JSONObject product = response.getJSONObject("product");
                    AppSettings.deleteProductJson();
                    AppSettings.saveProductJson(sa, product.toString());
                    String userId = sysObj.optString("userid", "");
                    // The typed password wins. For example, an empty typed password with a server
                    // password of abc sends abc, and if both are empty no token request is made.
                    String chatPassword = this.password;
                    if (chatPassword.length() == 0) {
                        chatPassword = sysObj.optString("password", "");
                    }

                    if (userId.length() > 0) {
                        if (chatPassword.length() > 0) {
                            this.fetchChatToken(userId, chatPassword);
                        }
                    }

                    if (hud != null) {
                        hud.dismiss();
                    }

                    // In bootstrap mode nothing is posted to the UI thread.
                    if (this.bootstrapMode) {
                        return;
                    } else {
                        // linktime must parse as an int. A missing or non-numeric value throws
                        // NumberFormatException after the dialog is dismissed and after the chat
                        // token request may have started, and restartSplash follows.
                        int linkTime = Integer.parseInt(sysObj.getString("linktime"));
                        // Every outcome continues on the same screen
                        if (rememberLogin) {
                            sa.runOnUiThread(new ScreenNavigator(this, 0));
                            return;
                        } else if (linkTime > 0) {
                            sa.runOnUiThread(new ScreenNavigator(this, 0));
                            return;
                        } else if (!this.account.equals("") && !this.account.equals("imei")) {
                            sa.runOnUiThread(new ScreenNavigator(this, 0));
                            return;
                        } else {
                            sa.runOnUiThread(new ScreenNavigator(this, 0));
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                // Only the exception class name is logged, not its message.
                Log.w("LoginReuse", "Bootstrap unavailable: " + e.getClass().getSimpleName());
                if (this.bootstrapMode) {
                    throw new AuthException("INVALID_BOOTSTRAP", 6, 0, null);
                } else {
                    // No dialog or restart is attempted on an activity that is finishing or
                    // destroyed.
                    if (!sa.isFinishing() && !sa.isDestroyed()) {
                        if (hud != null) {
                            hud.dismiss();
                        }
                        this.restartSplash();
                    }

                }
            }
        } catch (Throwable t) {
            // Rethrows anything, including the AuthException above, unchanged and unwrapped.
            throw sneakyThrow(t);
        }
    }

    /**
     * Asks the chat endpoint under the stored api_url for a token for this user, and LoginCallback
     * variant 0 receives the reply. With no stored api_url the call returns quietly, and any
     * exception while building or queueing the request is only logged, so chat setup never fails
     * the login.
     */
    public final void fetchChatToken(String uid, String passwd) {
        Activity sa = this.activity;

        try {
            pb_2 queue = VpnStateHolder.instance.getRequestManager(sa);
            String apiUrl = AppSettings.getPrefString(sa, "api_url");
            if (apiUrl == null) {
                apiUrl = "";
            }

            if (apiUrl.length() == 0) {
                return;
            }

            // api_url is concatenated as is, so a trailing slash in it yields a double slash in
            // the path.
            String tokenUrl = apiUrl.concat("/chat/api.php?do=get_token");
            LoginCallback listener = new LoginCallback(this, 0);
            AppCallbacks errorListener = new AppCallbacks(24);
            queue.a(new VpsRequest(uid, passwd, tokenUrl, listener, errorListener));
        } catch (Exception e) {
            Log.w("LoginReuse", "fetchChatToken \u5f02\u5e38: " + e.getMessage());
        }
    }

    /**
     * Chooses between three outcomes. With no stored credentials and a guest or incomplete login,
     * it either queues a registration request (only when account and password are both imei) or
     * closes the dialog and returns home. Otherwise it launches SignInCoroutine once, guarded by
     * chatTokenRequested.
     */
    public final void autoRegister() {
        try {
            Activity sa = this.activity;
            String language = AppSettings.getAppLocale(sa).getLanguage();
            JSONObject session = AuthClient.helper.getInstance(sa).store.loadCredentials();
            if (session == null && (tg.g_2.A0(this.account) || "imei".equals(this.account) || tg.g_2.A0(this.password))) {
                if ("imei".equals(this.account) && "imei".equals(this.password)) {
                    // The query carries the device model, last known IP, device id, time zone and
                    // a timestamp, and every one of these except the timestamp goes through
                    // URLEncoder.
                    StringBuilder url = new StringBuilder().append(AppSettings.getPrefString(sa, "api_url"))
                            .append("/api/user.ashx?do=email&app=android_galmevex&ads_test_mode=0&source=web&lang=")
                            .append(language).append("&ver=20.22.3&ser=2523&email=")
                            .append(URLEncoder.encode(this.account, "UTF-8")).append("&psw=")
                            .append(URLEncoder.encode(this.password, "UTF-8"))
                            .append("&phone=").append(URLEncoder.encode(AppSettings.getDeviceModelName(), "UTF-8")).append("&ip=");
                    String ip = AppSettings.ipAddress;
                    // A null ip becomes an empty parameter, since passing null to URLEncoder would
                    // throw.
                    url.append(URLEncoder.encode(ip == null ? "" : ip, "UTF-8"))
                            .append("&imei=").append(URLEncoder.encode(AppSettings.getDeviceId(sa), "UTF-8"))
                            .append("&timezone=").append(URLEncoder.encode(TimeZone.getDefault().getID(), "UTF-8"))
                            .append("&lei=v2ray&timestamp=");
                    // The timestamp uses a fixed zone and the English locale, so it does not
                    // depend on the device's own zone or locale settings.
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                    String timestamp = format.format(new Date());
                    // The timestamp skips URLEncoder; its one space is passed to o_2.o0 together
                    // with %20 before the value is appended.
                    url.append(timestamp != null ? tg.o_2.o0(timestamp, " ", "%20") : null);
                    pb_2 queue = VpnStateHolder.instance.getRequestManager(sa);
                    // LoginCallback variant 1 is passed as the listener and variant 2 as the error
                    // listener.
                    q4.c_2 request = new q4.c_2(0, url.toString(), new LoginCallback(this, 1), new LoginCallback(this, 2));
                    request.z = new z0_2(10000, 1);
                    queue.a(request);
                    return;
                }

                // Any other incomplete guest state gives up on registration and returns to the
                // home screen.
                this.progressHud.dismiss();
                this.navigateToHome();
                return;
            }

            // A second call after the coroutine has started does nothing.
            if (this.chatTokenRequested) {
                return;
            }

            this.chatTokenRequested = true;
            ug.u_2.o(ug.u_2.b(zg.o_2.a), null, new SignInCoroutine(this, null, 3), 3);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Posts ScreenNavigator variant 1, unlike the variant 0 used after a successful login; posting
     * through runOnUiThread lets it be called from any thread.
     */
    public final void navigateToHome() {
        ScreenNavigator r = new ScreenNavigator(this, 1);
        this.activity.runOnUiThread(r);
    }

    /**
     * closeAfter is passed through to the OK button's listener. Because the dialog uses the
     * activity as its context, this must run on that activity's UI thread.
     */
    public final void showErrorDialog(int msgResId, boolean closeAfter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(R.string.ui_error);
        builder.setMessage(msgResId);
        builder.setPositiveButton(R.string.ui_ok, new LogoutClickListener(closeAfter, this));
        builder.setOnCancelListener(new DismissCancelListener(4));
        builder.show();
    }

    /**
     * Runs at most once per handler, and not at all once the activity is finishing. A
     * SplashActivity host gets DispatchRunnable variant 20 on its UI thread; any other host gets a
     * FaultDialog.
     */
    public final void restartSplash() {
        if (!this.restartShown) {
            Activity host = this.activity;
            if (!host.isFinishing()) {
                // The flag is set before the dismiss and the dialog, so a reentrant call made
                // during them returns at once.
                this.restartShown = true;

                // A failing dismiss, for example on a null dialog, is reported and does not stop
                // the restart.
                try {
                    LoadingDialog hud = this.progressHud;
                    hud.dismiss();
                } catch (Throwable t) {
                    ErrorReporter.report(t);
                }

                Activity main = (host instanceof SplashActivity) ? (SplashActivity) host : null;
                if (main != null) {
                    DispatchRunnable ui = new DispatchRunnable(20, main);
                    main.runOnUiThread(ui);
                } else {
                    FaultDialog dialog = new FaultDialog(host);
                    dialog.show();
                }

            }
        }
    }

    /**
     * Starts the domain fallback on its first call: the shared lists are reset, ipList takes the
     * fallback APIs, and each API is tested. A call made after the fallback has started goes to
     * restartSplash instead, and once ipRaceDone is set neither happens.
     */
    public final void startIpRace() {
        if (!this.ipRaceDone) {
            if (this.domainFallbackStarted) {
                Log.e("API_TEST_login", "\u274c \u515c\u5e95 API \u4e5f\u4e0d\u53ef\u7528\uff0c\u663e\u793a\u90ae\u4ef6\u53cd\u9988");
                this.restartSplash();
            } else {
                this.domainFallbackStarted = true;
                this.ipList.clear();
                this.pendingResults.clear();
                ArrayList fallbackApis = app.apilist.ApiListManager.getFallbackApis(this.activity);
                this.ipList.addAll(fallbackApis);
                Log.w("API_TEST_login", "\ud83e\uddef \u6240\u6709 IP \u7ade\u901f API \u5931\u8d25\uff0c\u5f00\u59cb\u6d4b\u8bd5\u57df\u540d\u515c\u5e95 API: " + fallbackApis);
                // Each endpoint is tested independently, and its results arrive through the
                // callbacks created in testApiEndpoint.
                for (Object api : fallbackApis) {
                    this.testApiEndpoint((String) api);
                }

            }
        }
    }

    /**
     * Sends one request to the API base joined with the configured path. LogDropRecorder is passed
     * as the listener and TaskDispatcher variant 6 as the error listener, and both are bound to
     * this handler and endpoint. Without a network it skips the request and goes to restartSplash.
     */
    public final void testApiEndpoint(String api) {
        Log.i("API_TEST_login", "\u23f3 \u5f00\u59cb\u8bf7\u6c42: " + api);
        Activity line = this.activity;
        if (AppSettings.isNetworkAvailable(line)) {
            pb_2 queue = VpnStateHolder.instance.getRequestManager(line);
            // startTime is taken just before the request is built and is handed to the listener.
            long startTime = System.currentTimeMillis();
            String url = new StringBuilder(api).append(AppSettings.getApiUrlPath()).toString();

            LogDropRecorder listener = new LogDropRecorder(startTime, api, this);
            TaskDispatcher errorListener = new TaskDispatcher(6, api, this);
            q4.c_2 request = new ApiRequest2(0, url, listener, errorListener);

            request.z = new z0_2(9000, 1);
            queue.a(request);
        } else {
            Log.w("API_TEST_login", "\u26a0\ufe0f \u65e0\u7f51\u7edc\u8fde\u63a5");
            this.restartSplash();
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates as is; the declared
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
