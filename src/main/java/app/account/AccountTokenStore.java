/*
 * Keeps the signed-in API session and sends authenticated requests through it. request adds device
 * and user fields, renews the access token through ensureFreshSession and refreshSession when it
 * is near expiry or reported as ACCESS_EXPIRED, and retries once. handleAuthError clears the
 * stored credentials for a fixed set of auth failures. login runs an optional manual email login
 * and then the auth_bootstrap call. qrRoute and postToApi try a filtered list of stored and known
 * hosts in turn and remember the one that answers. Session data lives in the CredentialsWriter,
 * and request, login, fetchData, approveDecision and postToApi are synchronized on the instance.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.IOException;
import java.net.URI;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ads.AppSettings;
import app.fault.ResponseDecoder;

public final class AccountTokenStore {
    public static volatile AccountTokenStore instance;
    public static final AuthUtils authHelper = new AuthUtils();
    /**
     * Only checked for "web", in isPlayStoreAvailable and login; without it the
     * play_store_available and play_review_responded fields are never sent.
     */
    public static final Set trustedSources = kd.j_2.F0(new String[]{"google", "web", "ad"});
    public final Context context;
    public final CredentialsWriter session;
    public final ApiClient api;
    /**
     * Keyed by device id string; a value of true means the server confirmed the review response,
     * and a missing key also reads as true.
     */
    public final SharedPreferences reviewPrefs;

    public AccountTokenStore(Context context) {
        this.context = context;
        this.session = new CredentialsWriter(context);
        this.api = new ApiClient(context);
        this.reviewPrefs = context.getSharedPreferences("google_play_review_response", 0);
    }

    /**
     * Bit 8 of mask forces "GET" and bit 32 drops the budget; retryOnExpired is always true. For
     * example, login passes mask 16, so neither bit is set and its "GET" and budget pass through
     * unchanged.
     */
    public static ReplyMessage requestDefault(AccountTokenStore accountTokenStore, String base, String action, JSONObject parameters, String method, QrRequestBudget qrRequestBudget, int mask) {
        return accountTokenStore.request(base, action, parameters, (mask & 8) != 0 ? "GET" : method, true, (mask & 32) != 0 ? null : qrRequestBudget);
    }

    /**
     * Turns an error carried inside a reply body into an AuthException built from error_code and
     * notice, or returns null when the reply has no first JSON object or no error code.
     */
    public static AuthException parseResponse(ReplyMessage replyMessage) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Object obj;
        String type = replyMessage.type;
        String text = replyMessage.text;
        // Replies of type "legacy-aes" are Base64 text that is decrypted before the JSON parse;
        // other types are parsed as is.
        if (type.equals("legacy-aes")) {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            byte[] keyBytes = "KEY_PLACEHOLDER_".getBytes(vg.a_2.a);
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            byte[] ivBytes = "IV_PLACEHOLDER__".getBytes(vg.a_2.a);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeySpec, new IvParameterSpec(ivBytes));
            byte[] decrypted = cipher.doFinal(Base64.decode(text, 0));
            text = new String(decrypted, vg.a_2.a);
        }
        try {
            // The reply is expected to be a JSON array, and only its first object is examined.
            obj = new JSONArray(text).optJSONObject(0);
        } catch (Throwable e) {
            obj = new gd.i(e);
        }
        JSONObject entry = (JSONObject) (obj instanceof jd.i ? null : obj);
        if (entry == null) {
            return null;
        }
        String errorCode = entry.optString("error_code");
        if (!vg.g_2.z0(errorCode)) {
            String notice = entry.optString("notice");
            return new AuthException(errorCode, 4, 0, notice);
        }
        return null;
    }

    /**
     * Sends an authenticated call. A thrown AuthException and an error found in the body get the
     * same handling: ACCESS_EXPIRED with retryOnExpired set leads to one session refresh and one
     * retry, and any other code goes through handleAuthError and is rethrown.
     */
    public final synchronized ReplyMessage request(String base, String action, JSONObject parameters, String method, boolean retryOnExpired, QrRequestBudget qrRequestBudget) {
        try {
            // For "get_connect" the caller's budget is checked around each session step, while the
            // session steps themselves get their own QrRequestBudget(25000L, 2).
            boolean persistent = action.equals("get_connect");
            if (persistent && qrRequestBudget != null) {
                qrRequestBudget.checkBudget();
            }

            JSONObject sessionData = ensureFreshSession(base, persistent ? new QrRequestBudget(25000L, 2) : qrRequestBudget);
            if (persistent && qrRequestBudget != null) {
                qrRequestBudget.checkBudget();
            }

            // The JSON round trip copies parameters, so the fields added below never change the
            // caller's object.
            JSONObject params = new JSONObject(parameters.toString());
            if (!params.has("imei")) {
                boolean flag = AppSettings.enabled;
                params.put("imei", AppSettings.getDeviceId(this.context));
            }
            if (!params.has("installation_id")) {
                params.put("installation_id", this.session.installationId());
            }
            // A caller that sends either "userid" or "id" keeps its own value; otherwise the
            // stored user_id is used.
            if (!params.has("userid") && !params.has("id")) {
                params.put("userid", String.valueOf(sessionData.getLong("user_id")));
            }

            ReplyMessage responseMessage;
            try {
                responseMessage = ApiClient.send(this.api, base, action, params, sessionData.getString("access_token"), method, null, null, null, qrRequestBudget, 224);
            } catch (AuthException error) {
                // retryOnExpired is false on the retried call, so a second ACCESS_EXPIRED is
                // rethrown instead of looping.
                if (!"ACCESS_EXPIRED".equals(error.errorCode) || !retryOnExpired) {
                    handleAuthError(error);
                    throw error;
                }

                refreshSession(base, persistent ? new QrRequestBudget(25000L, 2) : qrRequestBudget);
                if (persistent && qrRequestBudget != null) {
                    qrRequestBudget.checkBudget();
                }
                // The retry starts from the caller's original parameters, so the device and user
                // fields are rebuilt against the refreshed session.
                return request(base, action, parameters, method, false, qrRequestBudget);
            }

            // The server can also report errors inside a successful reply, so the body is checked
            // the same way as a thrown error.
            AuthException error = parseResponse(responseMessage);
            if (error != null) {
                if (!"ACCESS_EXPIRED".equals(error.errorCode) || !retryOnExpired) {
                    handleAuthError(error);
                    throw error;
                }

                refreshSession(base, persistent ? new QrRequestBudget(25000L, 2) : qrRequestBudget);
                if (persistent && qrRequestBudget != null) {
                    qrRequestBudget.checkBudget();
                }
                return request(base, action, parameters, method, false, qrRequestBudget);
            }
            return responseMessage;
        } catch (Throwable t) {
            // Checked exceptions pass through unchanged without being declared.
            throw rethrow(t);
        }
    }

    /**
     * Returns false right away unless "web" is in trustedSources; otherwise it reports the enabled
     * flag of the installed "com.android.vending" package.
     */
    public final boolean isPlayStoreAvailable() {
        boolean z = false;
        boolean zContains = trustedSources.contains("web");
        if (!zContains) {
            return zContains;
        }
        Object obj;
        try {
            obj = Boolean.valueOf(this.context.getPackageManager().getApplicationInfo("com.android.vending", 0).enabled);
        } catch (Throwable e) {
            obj = new gd.i(e);
        }
        Boolean bool = Boolean.FALSE;
        if (obj instanceof jd.i) {
            obj = bool;
        }
        if (((Boolean) obj).booleanValue()) {
            z = true;
        }
        return z;
    }

    /**
     * Sends an approve or deny decision for a code through qrRoute. request_id is added only when
     * it is given.
     */
    public final synchronized JSONObject approveDecision(String base, String code, boolean approve, QrRequestBudget qrRequestBudget, String requestId) throws JSONException {
        Object qrRoute;
        JSONObject decision = new JSONObject().put("code", code).put("decision", approve ? "approve" : "deny");
        if (requestId != null) {
            decision.put("request_id", requestId);
        }
        qrRoute = qrRoute(base, qrRequestBudget, new QrSignalCall(this, decision, 1));
        return (JSONObject) qrRoute;
    }

    /**
     * Returns the stored session and refreshes it first when it is missing or about to expire. It
     * throws DEVICE_AUTH_REVOKED when no session is stored before or after the refresh.
     */
    public final JSONObject ensureFreshSession(String base, QrRequestBudget qrRequestBudget) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException, AuthException {
        JSONObject read = this.session.read();
        if (read == null) {
            throw new AuthException("DEVICE_AUTH_REVOKED", 6, 0, null);
        }
        // A 15 s margin applies: an expiry 10000 ms from now passes the check (10000 <= 15000) and
        // triggers a refresh. A missing field reads as 0, which always refreshes.
        if (read.optLong("access_expires_at_ms") <= System.currentTimeMillis() + 15000) {
            refreshSession(base, qrRequestBudget);
        }
        // Read again because refreshSession writes new tokens to the store.
        JSONObject read2 = this.session.read();
        if (read2 == null) {
            throw new AuthException("DEVICE_AUTH_REVOKED", 6, 0, null);
        }
        return read2;
    }

    public final JSONObject baseParams() throws JSONException {
        return buildClientParams();
    }

    /**
     * Only the five codes below clear the stored session, and the clear is tagged with the code.
     * Any other AuthException leaves the session alone.
     */
    public final void handleAuthError(AuthException authException) {
        Set auth_states_set = kd.j_2.F0(new String[]{"DEVICE_AUTH_REVOKED", "ACCOUNT_CREDENTIAL_CHANGED", "AUTH_EXPIRED", "AUTH_INVALID", "AUTH_REQUIRED"});
        String errorCode = authException.errorCode;
        if (auth_states_set.contains(errorCode)) {
            this.session.clear(errorCode);
            Handler mainHandler = MainHandler.handler;
            // Posts MaintenanceRunnable to the main looper so that it runs on the UI thread after
            // the credentials are cleared.
            new Handler(Looper.getMainLooper()).post(new MaintenanceRunnable(0));
        }
    }

    /**
     * Returns the raw auth_bootstrap reply text. With manual set, it first logs in through the
     * "email" action and stores the returned data; without it, an existing stored session is
     * required.
     */
    public final synchronized String login(String base, JSONObject parameters, boolean manual, QrRequestBudget qrRequestBudget) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException, AuthException {
        JSONObject read = this.session.read();
        if (manual) {
            JSONObject loginParams = buildClientParams();
            AuthUtils.copyJson(parameters, loginParams);
            loginParams.put("login_mode", "manual");
            ReplyMessage loginReply = ApiClient.send(this.api, base, "email", loginParams, null, null, null, null, null, null, 504);
            CredentialsWriter credentialsWriter = this.session;
            JSONObject loginData = new JSONObject(loginReply.text).getJSONObject("data");
            credentialsWriter.write(loginData);
        } else if (read == null) {
            throw new AuthException("MANUAL_LOGIN_REQUIRED", 6, 0, null);
        }
        JSONObject bootstrapParams = buildClientParams();
        AuthUtils.copyJson(parameters, bootstrapParams);
        // The login credentials are removed so they are not sent again with the bootstrap call.
        bootstrapParams.remove("email");
        bootstrapParams.remove("psw");
        JSONObject read2 = this.session.read();
        if (read2 == null) {
            throw new AuthException("AUTH_REQUIRED", 6, 0, null);
        }
        long userId = read2.getLong("user_id");
        long optLong = read2.optLong("device_id");
        Long deviceId = optLong;
        // A device_id that is missing or zero or below counts as no device, and then the review
        // flag is never sent.
        if (optLong <= 0L) {
            deviceId = null;
        }
        String deviceKey;
        if (deviceId != null) {
            deviceKey = String.valueOf(deviceId.longValue());
        } else {
            deviceKey = null;
        }
        bootstrapParams.put("userid", String.valueOf(userId)).put("enc", "1");
        boolean webSource = trustedSources.contains("web");
        if (webSource) {
            bootstrapParams.put("play_store_available", isPlayStoreAvailable() ? "1" : "0");
        }
        // The flag is sent only while the stored value for this device is false, which happens
        // once a false has been written under that key.
        boolean reviewResponsePending = webSource && deviceKey != null && !this.reviewPrefs.getBoolean(deviceKey, true);
        if (reviewResponsePending) {
            bootstrapParams.put("play_review_responded", "1");
        }
        // Goes through request, so the bootstrap call gets the token, device and user fields and
        // the retry after expiry.
        String response = requestDefault(this, base, "auth_bootstrap", bootstrapParams, "GET", qrRequestBudget, 16).text;
        if (reviewResponsePending && deviceKey != null) {
            Object obj;
            try {
                if (vg.g_2.z0(response)) {
                    throw new IllegalArgumentException("Empty login response");
                }
                // The reply is decoded and its sys[0] entry read. An empty or malformed reply
                // throws here and is caught below, so the review flag is not cleared.
                JSONObject decoded = new JSONObject(ResponseDecoder.decode(response));
                JSONArray sysArray = decoded.optJSONArray("sys");
                if ((sysArray != null ? sysArray.optJSONObject(0) : null) == null) {
                    throw new IllegalArgumentException("Invalid login response");
                }
                JSONArray sysArray2 = decoded.optJSONArray("sys");
                if (sysArray2 != null) {
                    obj = sysArray2.optJSONObject(0);
                } else {
                    obj = null;
                }
            } catch (Throwable e) {
                obj = new gd.i(e);
            }
            JSONObject sysEntry = (JSONObject) (obj instanceof jd.i ? null : obj);
            // The flag is cleared only when the server's sys entry names the same user and
            // confirms that it saved the response.
            if (sysEntry != null && sysEntry.optLong("userid") == userId && sysEntry.optBoolean("play_review_response_saved")) {
                this.reviewPrefs.edit().putBoolean(deviceKey, true).apply();
            }
        }
        return response;
    }

    /**
     * Builds the fixed client fields that start every login and bootstrap call: client id,
     * installation id, device id, platform, model, app version, build number and app language.
     */
    public final JSONObject buildClientParams() throws JSONException {
        JSONObject clientParams = new JSONObject().put("client_id", "com.exampleapp.android").put("installation_id", this.session.installationId());
        boolean flag = AppSettings.enabled;
        Context context = this.context;
        JSONObject result = clientParams.put("imei", AppSettings.getDeviceId(context)).put("platform", "android").put("device_name", Build.MODEL).put("app_version", "20.22.0").put("build_no", String.valueOf(2520)).put("lang", AppSettings.getAppLocale(context).getLanguage());
        return result;
    }

    /**
     * The check of action against "auth_qr_" chooses qrRoute with a JobStepFunction; every other
     * action is sent once without an access token, and the reply's "data" object is returned.
     */
    public final synchronized JSONObject fetchData(String base, String action, JSONObject parameters, QrRequestBudget budget) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException, AuthException {
        Object qrRoute;
        JSONObject response;

        if (vg.o_2.o0(action, "auth_qr_")) {
            qrRoute = qrRoute(base, budget, new JobStepFunction(this, action, parameters, 0));
            response = (JSONObject) qrRoute;
        } else {
            ReplyMessage responseMessage = ApiClient.send(this.api, base, action, parameters, null, null, null, null, null, null, 504);
            String responseText = responseMessage.text;
            JSONObject parsedJson = new JSONObject(responseText);
            response = parsedJson.getJSONObject("data");
        }
        return response;
    }

    /**
     * Runs block against up to the number of candidate hosts that the Q0 call keeps and returns
     * the first result. A null budget becomes a new QrRequestBudget(0L, 3).
     */
    public final Object qrRoute(String base, QrRequestBudget qrRequestBudget, wd.c_2 block) {
        try {
            if (qrRequestBudget == null) {
                qrRequestBudget = new QrRequestBudget(0L, 3);
            }
            Context context = this.context;
            String string = AppSettings.getPrefString(context, "api_url");

            String savedUrl = string == null ? "" : string;
            // The candidate list starts from the stored api_url (empty when unset) and base, and
            // is then combined with the hosts from ha.b_2.H.
            List hostsPrimaryFirst = kd.p_2.g0(new String[]{savedUrl, base});
            Iterable hosts = kd.o_2.s0(kd.o_2.I0(hostsPrimaryFirst, ha.b_2.H(context)));
            List ipHosts = new ArrayList();
            // Keeps only plain-http URLs on port 3306 whose host is a numeric address.
            for (Object item : hosts) {
                Object obj;
                try {
                    URI uri = new URI((String) item);
                    boolean isMatch = false;
                    if ("http".equals(uri.getScheme()) && uri.getPort() == 3306) {
                        String host = uri.getHost();
                        Pattern numericHostPattern = Pattern.compile("[0-9.]+");
                        isMatch = numericHostPattern.matcher(host).matches();
                    }
                    obj = Boolean.valueOf(isMatch);
                } catch (Throwable e) {
                    obj = new gd.i(e);
                }
                if (obj instanceof jd.i) {
                    obj = Boolean.FALSE;
                }
                if (((Boolean) obj).booleanValue()) {
                    ipHosts.add(item);
                }
            }
            Exception lastError = null;
            for (String host : (List<String>) kd.o_2.Q0(ipHosts, 2)) {
                // The budget is checked before every attempt, so a spent budget stops the loop
                // early.
                qrRequestBudget.checkBudget();
                try {
                    // Lets the AuthException handler below compile.
                    if (false) {
                        throw (AuthException) null;
                    }
                    Object result = block.C(host, qrRequestBudget);
                    // The host that answered is written back through putPrefString so that it can
                    // serve as a candidate on later calls.
                    AppSettings.putPrefString(context, host, "api_url");
                    return result;
                } catch (CancellationException e) {
                    throw e;
                } catch (AuthException e) {
                    lastError = e;
                    // Only HTTP 500, 502, 503 and 504 move on to the next host. For example, a 503
                    // tries the next candidate, while a 401 is thrown at once.
                    if (!kd.j_2.F0(new Integer[]{500, 502, 503, 504}).contains(e.httpCode)) {
                        throw e;
                    }
                } catch (Exception e) {
                    lastError = e;
                }
            }
            // With no candidate host, nothing was tried and SERVICE_UNAVAILABLE is thrown;
            // otherwise the last failure is rethrown.
            throw lastError == null ? new AuthException("SERVICE_UNAVAILABLE", 6, 0, null) : lastError;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Exchanges the refresh token for a new session through "auth_refresh" and stores the returned
     * data.
     */
    public final void refreshSession(String base, QrRequestBudget qrRequestBudget) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException, AuthException {
        JSONObject read = this.session.read();
        if (read == null) {
            throw new AuthException("DEVICE_AUTH_REVOKED", 6, 0, null);
        }
        String refreshRequestId = read.optString("refresh_request_id");
        // An id left by an earlier refresh is reused, so a refresh that is repeated after an
        // interrupted one sends the same request_id.
        if (vg.g_2.z0(refreshRequestId)) {
            refreshRequestId = UUID.randomUUID().toString();
        }
        JSONObject pendingSession = new JSONObject(read.toString()).put("refresh_request_id", refreshRequestId);
        CredentialsWriter credentialsWriter = this.session;
        // The pending id is stored under the shared CredentialsWriter lock before the network
        // call, so it survives a failure of that call.
        synchronized (CredentialsWriter.lock) {
            credentialsWriter.store(pendingSession, false);
        }
        try {
            JSONObject refreshParams = new JSONObject().put("refresh_token", read.getString("refresh_token")).put("request_id", refreshRequestId);
            ReplyMessage replyMessageSend = ApiClient.send(this.api, base, "auth_refresh", refreshParams, null, null, null, null, null, qrRequestBudget, 248);
            CredentialsWriter credentialsWriter2 = this.session;
            String responseText = replyMessageSend.text;
            JSONObject responseJson = new JSONObject(responseText);
            JSONObject jSONObjectData = responseJson.getJSONObject("data");
            credentialsWriter2.write(jSONObjectData);
        } catch (AuthException error) {
            handleAuthError(error);
            throw error;
        }
    }

    /**
     * Tries fetchData against the filtered hosts in turn and returns the first "data" object.
     * Unlike qrRoute, it does not add a base URL to the candidates.
     */
    public final synchronized JSONObject postToApi(String action, JSONObject parameters) {
        try {
            boolean flag = AppSettings.enabled;
            Context context = this.context;
            String storedApiUrl = AppSettings.getPrefString(context, "api_url");

            String savedUrl = storedApiUrl == null ? "" : storedApiUrl;
            ArrayList knownHosts = ha.b_2.H(context);
            Iterable distinctIterator = kd.o_2.s0(kd.o_2.I0(com.bumptech.glide.c_2.z(savedUrl), knownHosts));
            ArrayList ipHosts = new ArrayList();

            // Keeps only plain-http URLs on port 3306 whose host is a numeric address.
            for (Object obj : distinctIterator) {
                Object unwrapped;
                try {
                    URI uri = new URI((String) obj);
                    boolean isMatch = false;
                    if ("http".equals(uri.getScheme()) && uri.getPort() == 3306) {
                        String host = uri.getHost();
                        Pattern numericHostPattern = Pattern.compile("[0-9.]+");
                        isMatch = numericHostPattern.matcher(host).matches();
                    }
                    unwrapped = Boolean.valueOf(isMatch);
                } catch (Throwable e) {
                    unwrapped = new gd.i(e);
                }
                if (unwrapped instanceof jd.i) {
                    unwrapped = Boolean.FALSE;
                }
                if (((Boolean) unwrapped).booleanValue()) {
                    ipHosts.add(obj);
                }
            }
            // An empty host list fails at once with SERVICE_UNAVAILABLE.
            if (ipHosts.isEmpty()) {
                throw new AuthException("SERVICE_UNAVAILABLE", 6, 0, null);
            }

            Exception lastError = null;

            for (String host : (List<String>) kd.o_2.Q0(ipHosts, 3)) {
                try {
                    JSONObject data = fetchData(host, action, parameters, null);
                    boolean flag2 = AppSettings.enabled;
                    AppSettings.putPrefString(context, host, "api_url");
                    return data;
                } catch (AuthException e) {
                    throw e;
                } catch (Exception e) {
                    lastError = e;
                }
            }
            throw lastError == null ? new AuthException("SERVICE_UNAVAILABLE", 6, 0, null) : lastError;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
