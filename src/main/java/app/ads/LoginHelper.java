/*
 * Logs a client in against a remote API and stores what the server returns. requestLogin either
 * sends a device-based query (when account and password are both "imei") or starts a SignInFlow
 * once per instance. handleLoginResponse takes the encrypted response text, Base64-decodes and
 * AES/CBC-decrypts it, then reads the first "sys" entry as the user object. It writes that
 * object's fields to preferences, saves the api_list, server and product JSON, and then posts a
 * LoginRunnable to the UI thread. Errors lead to showErrorDialog or to showFeedbackDialog, which
 * shows at most once per instance. tryFallbackApis and requestApi probe fallback API hosts, and a
 * second tryFallbackApis call goes straight to feedback.
 */
package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.internal.ads.pb_2;

import app.account.AuthClient;
import app.apilist.ApiListManager;
import app.auth.SignInFlow;
import app.hud.LoadingDialogHolder;
import app.library.AppCallbacks;
import app.net.RequestQueues;
import app.notice.NoticeManager;
import app.probe.ApiSuccessListener;
import app.request.JsonRequest;
import app.task.ActionRunnable;
import app.task.TaskDispatcher;
import app.text.QueryBuilder;
import app.ui.CancelDismissListener;
import app.ui.DecryptRunnable;
import app.ui.VpsRequest;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.galmevex.android.client.ui.SplashActivity;
import org.pelletix.android.client.R;

public final class LoginHelper {
    public final Activity activity;
    public String account;
    public String password;
    public final LoadingDialogHolder hud;
    /**
     * When true, an "erro" result for a named account clears the session and finishes instead of
     * showing a dialog, and a successful parse posts the UI runnable without looking at linktime.
     */
    public final boolean silentLogin;
    /**
     * When true, handleLoginResponse stops after saving data and dismissing the HUD: it posts no
     * UI runnable and shows no feedback dialog on errors.
     */
    public final boolean noRedirect;
    /**
     * Starts as "" and holds the latest response, first as the encrypted text and then, after
     * decryption, as the JSON string that gets parsed.
     */
    public String responseBody = "";
    /**
     * While true, tryFallbackApis returns at once and starts no probes.
     */
    public boolean finished;
    /**
     * Set by the first tryFallbackApis call, so any later call shows the feedback dialog instead
     * of probing again.
     */
    public boolean fallbackStarted;
    /**
     * Filled with the fallback API list on each first tryFallbackApis call, after being cleared.
     */
    public final ArrayList ipApis = new ArrayList();
    public final ArrayList testedApis = new ArrayList();
    /**
     * Guards the SignInFlow launch in requestLogin so that the flow starts at most once per
     * instance.
     */
    public boolean tokenRequested;

    public LoginHelper(
            Activity activity, String account, String password, LoadingDialogHolder hud, boolean silent, boolean noRedirect) {
        this.activity = activity;
        this.account = account;
        this.password = password;
        this.hud = hud;
        this.silentLogin = silent;
        this.noRedirect = noRedirect;
    }

    /**
     * Set before the feedback dialog is shown, so repeated or re-entrant failures produce only one
     * dialog.
     */
    public boolean feedbackShown;

    /**
     * Decrypts the server reply, applies its fields to preferences and settings, and then chooses
     * between retrying, showing an error, finishing or posting the success runnable.
     */
    public final void handleLoginResponse(String encryptedResponse)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
                    NoSuchAlgorithmException, BadPaddingException,
                    IllegalBlockSizeException, NoSuchPaddingException {
        final Activity act = activity;

        // 解密
        this.responseBody = encryptedResponse;
        // An empty response returns at once: responseBody stays "", nothing is parsed and no
        // dialog or runnable is posted.
        if (!encryptedResponse.equalsIgnoreCase("")) {
            String ciphertext = responseBody;
            byte[] decrypted;

            Cipher vpsCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

            Charset charset = sg.a_2.a;
            byte[] bytes = "YOUR_AES_KEY_16B".getBytes(charset);
            SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");

            byte[] bytes2 = "YOUR_AES_IV_16B_".getBytes(charset);
            IvParameterSpec iv = new IvParameterSpec(bytes2);
            // Mode 2 is Cipher.DECRYPT_MODE. The same charset turns the key, the IV and the
            // decrypted bytes into text, so all three have to agree with the server's encoding.
            vpsCipher.init(2, secretKeySpec, iv);

            // Flag 0 is Base64.DEFAULT. Malformed Base64 throws IllegalArgumentException out of
            // this method, and a wrong key or padding throws BadPaddingException.
            byte[] cipherBytes = Base64.decode(ciphertext, 0);

            decrypted = vpsCipher.doFinal(cipherBytes);

            this.responseBody = new String(decrypted, charset);
        } else {
            return;
        }

        boolean silent = silentLogin;
        final LoadingDialogHolder loadingHud = hud;
        // The outer catch only prints errors from parsing the body or reading "sys". Later
        // failures are handled by the inner catch, which also dismisses the HUD.
        try {
            final JSONObject obj = new JSONObject(responseBody);
            // The decrypted JSON has to look like {"sys":[{user fields}], "product":{...}, ...}.
            // Only the first "sys" element is read.
            final JSONObject userObj = obj.getJSONArray("sys").getJSONObject(0);
            boolean enabledBefore = AppSettings.enabled;
            String ratingShow = userObj.optString("rating_show");
            AppSettings.putPrefString(act, ratingShow, "rating_show");
            String ratingNum = userObj.optString("rating_num");
            AppSettings.putPrefString(act, ratingNum, "rating_num");
            String ratingLink = userObj.optString("rating_link");
            AppSettings.putPrefString(act, ratingLink, "rating_link");
            String ratingUrl    = userObj.optString("rating_url");
            AppSettings.putPrefString(act, ratingUrl, "rating_url");
            String netTestUrl = userObj.optString("net_test_url");
            AppSettings.putPrefString(act, netTestUrl, "net_test_url");
            String ratingShowStr  = userObj.optString("rating_show");
            String ratingNumStr   = userObj.optString("rating_num");
            String ratingLinkStr  = userObj.optString("rating_link", "");
            // The two checks of rating_show either enable the rating with the stored rating_num
            // and rating_link, disable it, or leave the setting as it is when neither matches.
            boolean showYes       = sg.o_2.E(ratingShowStr, true, "yes");
            boolean showNo        = sg.o_2.E(ratingShowStr, true, "no");
            if (showYes) {
                AppSettings.setShowUserRating(act, true);
                try {
                    // A rating_num such as "4.5" stores 4.5f under user_rating in the
                    // "redgatev2ray" prefs. A value that won't parse, such as "" or "abc", is
                    // skipped and the old rating is kept.
                    float ratingVal = Float.parseFloat(ratingNumStr);
                    SharedPreferences.Editor editor = act.getSharedPreferences("redgatev2ray", 0).edit();
                    editor.putFloat("user_rating", ratingVal);
                    editor.commit();
                } catch (Exception ignored2) {}
                boolean enabledNow = AppSettings.enabled;
                SharedPreferences.Editor editor2 = act.getSharedPreferences("redgatev2ray", 0).edit();
                editor2.putString("rating_link", ratingLinkStr);
                editor2.commit();
            } else if (showNo) {
                AppSettings.setShowUserRating(act, false);
            }
            // The username field doubles as an error signal. "erro" means a bad password for a
            // named account, while an anonymous account ("" or "imei") is retried.
            boolean username_erro = sg.o_2.E(userObj.optString("username"), true, "erro");
            try {
                if (username_erro) {
                    // For a named account, the silent path clears the stored session and finishes
                    // on the UI thread. The interactive path shows the incorrect-password dialog
                    // and keeps the activity open (finishOnPositive is false).
                    if (!account.equals("") && !account.equals("imei"))
                    {
                        if (loadingHud != null) {
                            loadingHud.dismiss();
                        }
                        if (silent) {
                            AppSettings.clearUserSession(act);
                            finishOnUi();
                            return;
                        } else {
                            showErrorDialog(R.string.error_incorrect_password, false);
                            return;
                        }
                    }

                    // Anonymous logins retry through requestLogin with empty credentials. The
                    // branch it then takes depends on the test-account config and its credential
                    // checks.
                    account = "";
                    password = "";
                    requestLogin();
                    return;
                }
                // "User_erro" works the other way round: anonymous accounts retry, and named
                // accounts get the account_not dialog with finishOnPositive set to true.
                if (sg.o_2.E(userObj.optString("username"), true, "User_erro")) {
                    if (account.equals("") || account.equals("imei"))
                    {
                        account = "";
                        password = "";
                        requestLogin();
                        return;
                    }

                    if (loadingHud != null) {
                        loadingHud.dismiss();
                    }
                    showErrorDialog(R.string.account_not, true);
                    return;
                }

                // The match is exact and case-sensitive. Only "yes" stores the username as the
                // email, and any other value clears the email preference.
                boolean login = userObj.optString("login").equals("yes");
                if (login) {
                    String str = userObj.optString("username");
                    AppSettings.putPrefString(act, str, "email");
                } else {
                    AppSettings.putPrefString(act, "", "email");
                }

                // 服务器未返回密码时回退到本地输入的密码（"imei" 视为空）
                String passwordStr = userObj.optString("password");
                if (sg.g_2.U(passwordStr)) {
                    passwordStr = password;
                    if ("imei".equals(passwordStr)) {
                        passwordStr = null;
                    }
                    if (passwordStr == null) {
                        passwordStr = "";
                    }
                }
                // The password preference is written only when the resolved value does not pass
                // the same sg.g_2.U check that triggered the fallback above. Otherwise the stored
                // password is left unchanged.
                if (!sg.g_2.U(passwordStr)) {
                    AppSettings.putPrefString(act, passwordStr, "password");
                }
                String usernameStr = userObj.optString("username");
                AppSettings.putPrefString(act, usernameStr, "username");
                String userid = userObj.optString("userid");
                AppSettings.putPrefString(act, userid, "userid");
                NoticeManager noticeManager = NoticeManager.INSTANCE;
                String notificationSession = userObj.optString("notification_session");
                String noticeUserId = userObj.optString("userid");
                noticeManager.register(act, notificationSession, noticeUserId);
                UserDataStore userDataStore = UserDataStore.INSTANCE;
                // The whole user object is handed to UserDataStore as well as being split into the
                // individual preferences below.
                UserDataStore.save(act, userObj);

                // optString returns "" for a missing key, so each absent field below overwrites
                // its stored preference with "". The exceptions are show_invite, which defaults to
                // "0", and kf_url, which defaults to "/chat/widget/chat.html".
                String loginendstr = userObj.optString("login");
                AppSettings.putPrefString(act, loginendstr, "login");
                String new_subscription = userObj.optString("new_subscription");
                AppSettings.putPrefString(act, new_subscription, "new_subscription");
                String uuidendstr = userObj.optString("uuid");
                AppSettings.putPrefString(act, uuidendstr, "uuid");
                String portstr = userObj.optString("port");
                AppSettings.putPrefString(act, portstr, "port");
                String username_open = userObj.optString("username_open");
                AppSettings.putPrefString(act, username_open, "username_open");
                String password_open = userObj.optString("password_open");
                AppSettings.putPrefString(act, password_open, "password_open");
                String timeexpiration = userObj.optString("expiration");
                AppSettings.putPrefString(act, timeexpiration, "expiration");
                String timeexpiration2 = userObj.optString("expiration");
                AppSettings.putPrefString(act, timeexpiration2, "expiration");
                String invitcode = userObj.optString("invitcode");
                AppSettings.putPrefString(act, invitcode, "invitcode");
                String invitnumber = userObj.optString("invitnumber");
                AppSettings.putPrefString(act, invitnumber, "invitnumber");

                String show_invite = userObj.optString("show_invite", "0");
    
                AppSettings.putPrefString(act, show_invite, "show_invite");
                String invite_base_url = userObj.optString("invite_base_url", "");
                AppSettings.putPrefString(act, invite_base_url, "invite_base_url");
                
                String timestamp = userObj.optString("timestamp");
                AppSettings.putPrefString(act, timestamp, "timestamp");
                String limit = userObj.optString("limit");
                AppSettings.putPrefString(act, limit, "limit");
                String agent = userObj.optString("agent");
                AppSettings.putPrefString(act, agent, "agent");
                String linktime = userObj.optString("linktime");
                AppSettings.putPrefString(act, linktime, "linktime");
                String cn_feestr = userObj.optString("cn_fee");
                AppSettings.putPrefString(act, cn_feestr, "cn_fee");
                String encrypt = userObj.optString("encrypt");
                AppSettings.putPrefString(act, encrypt, "encrypt");
                String notice = userObj.optString("notice");
                AppSettings.putPrefString(act, notice, "notice");
                String update = userObj.optString("update");
                AppSettings.putPrefString(act, update, "update");
                String update_text = userObj.optString("update_text");
                AppSettings.putPrefString(act, update_text, "update_text");
                String update_url = userObj.optString("update_url");
                AppSettings.putPrefString(act, update_url, "update_url");
                String updatetextstr = userObj.optString("update_text");
                // update_text is stored a second time under the notice_update_text key.
                AppSettings.putPrefString(act, updatetextstr, "notice_update_text");
                String update_button_textstr = userObj.optString("update_button_text");
                AppSettings.putPrefString(act, update_button_textstr, "update_button_text");
                String update_url_user = userObj.optString("update_url_user");
                AppSettings.putPrefString(act, update_url_user, "update_url_user");
                String recharge_urlstr = userObj.optString("recharge_url");
                AppSettings.putPrefString(act, recharge_urlstr, "recharge_url");
                String qiandao_urlstr = userObj.optString("qiandao_url");
                AppSettings.putPrefString(act, qiandao_urlstr, "qiandao_url");
                String share_urlstr = userObj.optString("share_url");
                AppSettings.putPrefString(act, share_urlstr, "share_url");
                String rating_urlstr = userObj.optString("rating_url");
                AppSettings.putPrefString(act, rating_urlstr, "rating_url");
                String ratingstr = userObj.optString("rating");
                AppSettings.putPrefString(act, ratingstr, "rating");
                String ratinggooglestr = userObj.optString("rating_google");
                AppSettings.putPrefString(act, ratinggooglestr, "rating_google");
                String open_showstr = userObj.optString("open_show");
                AppSettings.putPrefString(act, open_showstr, "open_show");
                String v2ray_showstr = userObj.optString("v2ray_show");
                AppSettings.putPrefString(act, v2ray_showstr, "v2ray_show");
                String ad_reward_time = userObj.optString("ad_reward_time");
                AppSettings.putPrefString(act, ad_reward_time, "ad_reward_time");
                String ad_one_time = userObj.optString("ad_one_time");
                AppSettings.putPrefString(act, ad_one_time, "ad_one_time");
                String ad_reward_url = userObj.optString("ad_reward_url");
                AppSettings.putPrefString(act, ad_reward_url, "ad_reward_url");
                String ad_switch = userObj.optString("ad");
                AppSettings.putPrefString(act, ad_switch, "ad");
                String ad_start_show = userObj.optString("ad_inter_startconnect_show");
                AppSettings.putPrefString(act, ad_start_show, "ad_inter_startconnect_show");
                String ad_end_show = userObj.optString("ad_inter_endconnect_show");
                AppSettings.putPrefString(act, ad_end_show, "ad_inter_endconnect_show");
                String ad_reward_max = userObj.optString("ad_reward_max");
                AppSettings.putPrefString(act, ad_reward_max, "ad_reward_max");
                // — 支付相关字段
                String paymentInfo = userObj.optString("fee");
                AppSettings.putPrefString(act, paymentInfo, "fee");

                String googleOrderId = userObj.optString("googel_orderId");
                AppSettings.putPrefString(act, googleOrderId, "googel_orderId");

                String googlePurchaseToken = userObj.optString("googel_purchaseToken");
                AppSettings.putPrefString(act, googlePurchaseToken, "googel_purchaseToken");

                //Image
                String img_urlstr = userObj.optString("img_url");
                AppSettings.putPrefString(act, img_urlstr, "img_url");
                String img_linkstr = userObj.optString("img_link");
                AppSettings.putPrefString(act, img_linkstr, "img_link");

                //- 客服 KF 路径（可由服务器控制）
                String kf_url = userObj.optString("kf_url", "/chat/widget/chat.html");
                AppSettings.putPrefString(act, kf_url, "kf_url");

                String open_show = userObj.optString("open_show");
                String v2ray_show = userObj.optString("v2ray_show");
                // The load time is stored in epoch milliseconds before the display flags are
                // applied.
                AppSettings.setLoadTime(activity, new Date().getTime());
                // Only the pairs yes/no and no/yes change the v2ray flag. Any other pair, such as
                // both "yes" or both empty, leaves it unchanged.
                if (sg.o_2.E(open_show, true, "yes") && sg.o_2.E(v2ray_show, true, "no")) {
                    AppSettings.setV2rayEnabled(activity, false);
                } else if (sg.o_2.E(open_show, true, "no") && sg.o_2.E(v2ray_show, true, "yes")) {
                    AppSettings.setV2rayEnabled(activity, true);
                }

                // loginDone is set before the api_list, server and product steps, so it stays true
                // even if one of those steps throws.
                AppSettings.loginDone = true;

                // A failure while saving api_list is only logged and does not stop the login. A
                // missing field only logs a warning.
                if (obj.has("api_list")) {
                    try {
                        String apiListField = obj.getString("api_list");
                        Log.i("LoginReuse", "server response contains api_list length=" + apiListField.length() + "; saving to local file");
                        boolean saved = ApiListManager.saveEncryptedApiList(activity, apiListField);
                        Log.i("LoginReuse", "server api_list save result=" + saved);
                        ApiListManager.logApiListState(activity, "LoginReuse after server api_list save");
                    } catch (Exception e) {
                        Log.e("LoginReuse", "❌ 解析 api_list 出错: " + e.getMessage());
                    }
                } else {
                    Log.w("LoginReuse", "server response has no api_list field");
                }

                // Server JSON Handling
                if (obj.has("server")) {
                    // If "server" is present but has no serverList array, a JSONException goes to
                    // the inner catch and ends in the feedback dialog.
                    JSONObject serverObj = obj.getJSONObject("server");
                    JSONArray serverList = serverObj.getJSONArray("serverList");
                    // The stored server JSON is replaced only when serverList has more than 10
                    // entries. For example, 8 entries leave the previously saved file unchanged.
                    if (serverList.length() > 10) {
                        AppSettings.deleteServerJson(act);
                        String jsonReplace = serverObj.toString();
                        AppSettings.saveServerJson(act, jsonReplace);
                    }
                } else {
                    // With no "server" key, the bundled asset JSON is parsed and replaces the
                    // stored server JSON.
                    String servercsstr = AppSettings.readAssetServerJson(act);
                    JSONObject cssiobj = new JSONObject(servercsstr);
                    AppSettings.deleteServerJson(act);
                    String jsonReplace = cssiobj.toString();
                    AppSettings.saveServerJson(act, jsonReplace);
                }

                // Product JSON Handling
                JSONObject productObj = obj.getJSONObject("product");
                AppSettings.deleteProductJson();
                String productjsonReplcace = productObj.toString();
                AppSettings.saveProductJson(act, productjsonReplcace);

                // The locally entered password is preferred and the server's password is used only
                // when the local one is empty. No chat token is requested unless both userid and
                // the password are non-empty.
                String userIdForToken = userObj.optString("userid", "");
                String passwordForToken = password;
                if (passwordForToken.length() == 0) {
                    passwordForToken = userObj.optString("password", "");
                }
                if (userIdForToken.length() > 0) {
                    if (passwordForToken.length() > 0) {
                        fetchChatToken(userIdForToken, passwordForToken);
                    }
                }

                if (loadingHud != null) {
                    loadingHud.dismiss();
                }
                // With noRedirect set, the data has been saved and the HUD dismissed, so the
                // caller handles what happens next.
                if (noRedirect) return;

                // linktime has to parse as an int even on the silent path. For example, "" throws
                // NumberFormatException and ends in the feedback dialog instead of the success
                // runnable.
                int linkTime = Integer.parseInt(userObj.getString("linktime"));
                // Every branch below posts LoginRunnable with code 0 on the UI thread, so the
                // silent flag, linktime and account type do not change the outcome here.
                if (silent) {
                    act.runOnUiThread(new LoginRunnable(
                        this, 0
                    ));
                    return;
                }
                if (linkTime > 0) {
                    act.runOnUiThread(new LoginRunnable(
                        this, 0
                    ));
                    return;
                } else {
                    if (!account.equals("") && !account.equals("imei")) {
                        act.runOnUiThread(new LoginRunnable(
                                this, 0
                        ));
                        return;
                    } else {
                        act.runOnUiThread(new LoginRunnable(
                            this, 0
                        ));
                        return;
                    }
                }
            } catch (Exception e) {
                // Covers any failure after the user object was read: the HUD is dismissed and,
                // unless noRedirect is set, the one-time feedback dialog is shown.
                e.printStackTrace();
                if (loadingHud != null) {
                    loadingHud.dismiss();
                }
                if (!noRedirect) {
                    showFeedbackDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取客服聊天 token
    public final void fetchChatToken(final String userId, final String userPassword) {
        // Requests a support-chat token from the stored api_url and returns without a request when
        // api_url is missing or empty.
        final Activity act = this.activity;
        try {
            pb_2 queue = RequestQueues.get(act);
            String apiUrl = AppSettings.getPrefString(act, "api_url");
            if (apiUrl == null || apiUrl.length() <= 0) {
                apiUrl = null;
            }
            String base = apiUrl != null ? apiUrl : "";
            if (base.length() == 0) return;

            // The endpoint is the stored api_url with "/chat/api.php?do=get_token" appended. The
            // user id and password travel inside the VpsRequest.
            String apiUrl2 = base + "/chat/api.php?do=get_token";

            // Success is handled by LoginCallback code 0 and errors by AppCallbacks code 24.
            // Exceptions thrown while building the request are only logged.
            LoginCallback successListener = new LoginCallback(this, 0);

            AppCallbacks errorListener = new AppCallbacks(24);

            VpsRequest jsonObjectRequest2 =
                    new VpsRequest(userId, userPassword, apiUrl2, successListener, errorListener);
            queue.a(jsonObjectRequest2);
        } catch (Exception e) {
            Log.w("LoginReuse", "fetchChatToken 异常: " + e.getMessage());
        }
    }

    // 请求登录
    public final void requestLogin() {
        // Chooses how to log in. A missing test-account config together with missing or "imei"
        // credentials leads either to the device query or to finishing. Every other case starts
        // the SignInFlow.
        try {
            String language;
            JSONObject test_account_config_result;

            boolean tiyan;

            boolean enabled = AppSettings.enabled;
            final Activity act = this.activity;

            language = AppSettings.getAppLocale(act).getLanguage();

            tiyan = AppSettings.hasPermission(act);

            // The test-account config comes from AuthClient settings. When it is non-null, the
            // credential checks are skipped and the SignInFlow path is taken.
            test_account_config_result = AuthClient.Companion.getInstance(act).settings.getTestAccountConfig();
            if (test_account_config_result == null
                    && (sg.g_2.U(account) || "imei".equals(account) || sg.g_2.U(password))) {
                // Only the exact pair account "imei" and password "imei" sends the device-based
                // request. For example, account "imei" with password "" dismisses the HUD and
                // finishes on the UI thread.
                if ("imei".equals(account) && "imei".equals(password)) {
                    // Builds the query from the api_url preference plus /api/user.ashx. Each
                    // dynamic value is URL-encoded as UTF-8, except the language code and the
                    // googleframe boolean.
                    String str = new StringBuilder().append(AppSettings.getPrefString(act, "api_url"))
                            .append("/api/user.ashx" + "?do=email" + "&app=android_galmevex" + "&ads_test_mode=0" + "&source=web" + "&lang=").append(language)
                            .append("&ver=20.20.6" + "&ser=2506" + "&email=").append(URLEncoder.encode(account, "UTF-8"))
                            .append("&psw=").append(URLEncoder.encode(password, "UTF-8"))
                            .append("&phone=").append(URLEncoder.encode(AppSettings.getDeviceModelName(), "UTF-8"))
                            .append("&ip=").append(URLEncoder.encode(AppSettings.cachedValue != null ? AppSettings.cachedValue : "", "UTF-8"))
                            .append("&imei=").append(URLEncoder.encode(AppSettings.getDeviceId(act), "UTF-8"))
                            .append("&timezone=").append(URLEncoder.encode(TimeZone.getDefault().getID(), "UTF-8"))
                            .append("&lei=v2ray" + "&timestamp=").append(
                                    sg.o_2.I(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH) {{
                                        // The anonymous SimpleDateFormat subclass sets its zone in
                                        // an initializer, so the timestamp is Asia/Shanghai time
                                        // whatever the device zone is. The device's own zone ID
                                        // goes in the timezone parameter.
                                        setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                                    }}.format(new Date()), " ", "%20"))
                            .append("&googleframe=").append(tiyan)
                            .toString();
                    pb_2 queue_inner_1 = RequestQueues.get(act);

                    // The same LoginCallback class is used with code 1 for success and code 2 for
                    // errors.
                    LoginCallback successListener_1 = new LoginCallback(this, 1);
                    LoginCallback errorListener_1 = new LoginCallback(this, 2);
                    JsonRequest jsonObjectRequest = new JsonRequest(0, str, successListener_1, errorListener_1);
                    jsonObjectRequest.z = new com.google.android.gms.internal.ads.z0_2(10000, 1);
                    queue_inner_1.a(jsonObjectRequest);
                    queue_inner_1.b(new DecryptRunnable(
                            1,this));
                    return;
                }
                hud.dismiss();
                finishOnUi();
                return;
            }
            // Once the flag is set, later calls return early, so a retry from handleLoginResponse
            // cannot start a second SignInFlow.
            boolean tokenRequested = this.tokenRequested;
            if (tokenRequested) {
                return;
            }
            this.tokenRequested = true;
            ah.e_2 dispatcher = tg.c0_2.a;
            tg.u_2.n(tg.u_2.a(yg.o_2.a), null, new SignInFlow(
                    this, null, 3), 3);
        } catch (Throwable thrown) {
            // Any Throwable is rethrown unchanged, including the checked
            // UnsupportedEncodingException that URLEncoder can throw, without being wrapped.
            throw sneakyThrow(thrown);
        }
    }


    /**
     * Posts LoginRunnable code 1 on the UI thread. It is used by the silent wrong-password path
     * and by the device path when credentials are incomplete.
     */
    public final void finishOnUi() {
        LoginRunnable action =
                new LoginRunnable(
                        this,
                        1);
        activity.runOnUiThread(action);
    }

    /**
     * finishOnPositive is passed to ConfirmClickListener. The wrong-password caller passes false
     * and the account_not caller passes true. Cancelling goes to CancelDismissListener code 4.
     */
    public final void showErrorDialog(int messageResId, boolean finishOnPositive) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setTitle(R.string.ui_error);
        builder.setMessage(messageResId);
        builder.setPositiveButton(R.string.ui_ok, new ConfirmClickListener(finishOnPositive, this));
        builder.setOnCancelListener(new CancelDismissListener(4));
        builder.show();
    }

    // 显示反馈对话框（只显示一次）
    public final void showFeedbackDialog() {
        // Does nothing if the dialog was already shown or the activity is finishing. The flag is
        // set before any UI work, so re-entrant calls return at once.
        final Activity act = activity;
        if (feedbackShown || act.isFinishing()) return;
        feedbackShown = true;
        try {
            // Any Throwable from dismissing the HUD is caught, including the NullPointerException
            // a null hud would cause, so the dialog still appears.
            hud.dismiss();
        } catch (Throwable ignored) {
            ih.b_2.q(ignored);
        }
        // A SplashActivity handles feedback through ActionRunnable code 19 posted to its UI
        // thread. Other activities show a FaultDialog directly on the calling thread.
        SplashActivity splash = act instanceof SplashActivity ? (SplashActivity) act : null;
        if (splash != null) {
            splash.runOnUiThread(
                    new ActionRunnable(19, splash));
        } else {
            new FaultDialog(act).show();
        }
    }

    // ================= 域名兜底 API =================

    // 测试域名兜底 API 是否可用
    public final void tryFallbackApis() {
        // The first call probes every fallback API at the same time. The second call means the
        // fallbacks also failed, and it shows the feedback dialog.
        if (finished) return;

        if (fallbackStarted) {
            Log.e("API_TEST_login", "❌ 兜底 API 也不可用，显示邮件反馈");
            showFeedbackDialog();
            return;
        }

        fallbackStarted = true;

        // Both lists are cleared before the new fallback set is added, so entries from an earlier
        // run don't carry over.
        ipApis.clear();
        testedApis.clear();

        ArrayList apis = ApiListManager.getFallbackApis(activity);
        ipApis.addAll(apis);

        Log.w("API_TEST_login", "🧯 所有 IP 竞速 API 失败，开始测试域名兜底 API: " + apis);

        // An empty fallback list sends no request, and nothing further happens from this method.
        for (Object api : apis) {
            requestApi((String) api);
        }
    }

    /**
     * Sends one probe GET to a candidate API host. Success and failure are passed, together with
     * the host, to listeners that report back to this helper.
     */
    public final void requestApi(final String api) {
        Log.i("API_TEST_login", "⏳ 开始请求: " + api);

        boolean enabled = AppSettings.enabled;
        final Activity act = activity;
        // With no network, the feedback dialog is shown at once instead of queueing a probe that
        // would fail.
        if (!AppSettings.isNetworkAvailable(act)) {
            Log.w("API_TEST_login", "\u26a0\ufe0f 无网络连接");
            showFeedbackDialog();
            return;
        }

        pb_2 queue = RequestQueues.get(act);
        // The start time is passed to ApiSuccessListener along with the host, so the success
        // handler receives when the probe began.
        long now = System.currentTimeMillis();

        StringBuilder request_key;
        String api_url;

        // The URL is the builder returned by QueryBuilder.begin(api) with
        // AppSettings.getApiUrlPath() appended. Each host therefore gets the same path.
        request_key = QueryBuilder.begin(api);
        api_url = AppSettings.getApiUrlPath();
        String url = request_key.append(api_url).toString();

        ApiSuccessListener successListener = new ApiSuccessListener(now, api, this);
        // Errors go to TaskDispatcher code 6 with the same host, so each failure can be traced
        // back to the API that produced it.
        TaskDispatcher errorListener = new TaskDispatcher(6, api, this);

        JsonRequest request = new ApiProbeRequest(0, url, successListener, errorListener);
        request.z = new com.google.android.gms.internal.ads.z0_2(9000, 1);
        queue.a(request);
    }

    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at run time, so the original Throwable is thrown as
        // is. The RuntimeException return type lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
