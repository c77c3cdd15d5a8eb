/*
 * A suspendable block whose kind field picks one of five jobs. Kind 0 fetches account data and
 * returns its "data" object. Kind 1 logs in again with a typed password and saves the user only if
 * the account matches. Kinds 2 and 3 send "auth_qr_cancel". Kind 4 sends "auth_qr_poll" under a
 * PollBudget. The same three Object fields hold different types per kind, so the constructor
 * chosen decides how m and o cast them. C calls m to copy the captured values into a fresh
 * instance for the continuation, then runs o on that copy.
 */
package app.account2;

import android.widget.EditText;

import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;

public final class AuthCoroutine extends md.h_2 implements td.c_2 {
    public final int kind;
    public final Object $serverURL;
    /**
     * For kinds 0, 1 and 4 the constructor sets this field. For kinds 2 and 3, m stores the
     * coroutine scope in the copy's receiver instead.
     */
    public Object receiver;
    public final String $sessionToken;
    public final Object owner;

    /**
     * Used for kinds 2 and 3. owner is the ApiClient and obj2 is the payload: a JSONObject for
     * kind 2, a CachedReceipt for kind 3.
     */
    public AuthCoroutine(ApiClient apiClient, String str, Object obj2, kd.c_2 continuation, int i) {
        super(2, continuation);
        this.kind = i;
        this.owner = apiClient;
        this.$sessionToken = str;
        this.$serverURL = obj2;
    }

    /**
     * Kind 4: receiver is the ApiClient, owner the receipt whose poll_secret and requestId are
     * sent, and $serverURL the PollBudget.
     */
    public AuthCoroutine(ApiClient apiClient, String str, CachedReceipt cachedReceipt, PollBudget pollBudget, kd.c_2 continuation) {
        super(2, continuation);
        this.kind = 4;
        this.receiver = apiClient;
        this.$sessionToken = str;
        this.owner = cachedReceipt;
        this.$serverURL = pollBudget;
    }

    /**
     * Kind 0: $serverURL is the JSON payload and owner a string that is passed on to
     * requestDefault$default.
     */
    public AuthCoroutine(AccountManagementActivity accountManagementActivity, String str, JSONObject jSONObject, String str2, kd.c_2 continuation) {
        super(2, continuation);
        this.kind = 0;
        this.receiver = accountManagementActivity;
        this.$sessionToken = str;
        this.$serverURL = jSONObject;
        this.owner = str2;
    }

    /**
     * Kind 1: $serverURL supplies the username, owner is the EditText holding the password, and
     * $sessionToken is the user_id both accounts must match.
     */
    public AuthCoroutine(AccountManagementActivity accountManagementActivity, JSONObject jSONObject, EditText editText, String str, kd.c_2 continuation) {
        super(2, continuation);
        this.kind = 1;
        this.receiver = accountManagementActivity;
        this.$serverURL = jSONObject;
        this.owner = editText;
        this.$sessionToken = str;
    }

    @Override
    public final Object C(Object obj, Object obj2) {
        int i = this.kind;
        tg.s_2 coroutineScope = (tg.s_2) obj;
        kd.c_2 continuation = (kd.c_2) obj2;
        switch (i) {
            case 0:
                return ((AuthCoroutine) m(coroutineScope, continuation)).o(gd.t_2.a);
            case 1:
                AuthCoroutine authProfile = (AuthCoroutine) m(coroutineScope, continuation);
                gd.t_2 unit2 = gd.t_2.a;
                authProfile.o(unit2);
                return unit2;
            case 2:
                AuthCoroutine authProfile2 = (AuthCoroutine) m(coroutineScope, continuation);
                gd.t_2 unit4 = gd.t_2.a;
                authProfile2.o(unit4);
                return unit4;
            default:
                return ((AuthCoroutine) m(coroutineScope, continuation)).o(gd.t_2.a);
        }
    }

    @Override
    public final kd.c_2 m(Object obj, kd.c_2 continuation) {
        switch (this.kind) {
            case 0:
                return new AuthCoroutine((AccountManagementActivity) this.receiver, this.$sessionToken, (JSONObject) this.$serverURL, (String) this.owner, continuation);
            case 1:
                return new AuthCoroutine((AccountManagementActivity) this.receiver, (JSONObject) this.$serverURL, (EditText) this.owner, this.$sessionToken, continuation);
            case 2:
                AuthCoroutine authProfile = new AuthCoroutine((ApiClient) this.owner, this.$sessionToken, (JSONObject) this.$serverURL, continuation, 2);
                authProfile.receiver = obj;
                return authProfile;
            case 3:
                AuthCoroutine authProfile2 = new AuthCoroutine((ApiClient) this.owner, this.$sessionToken, (CachedReceipt) this.$serverURL, continuation, 3);
                authProfile2.receiver = obj;
                return authProfile2;
            default:
                return new AuthCoroutine((ApiClient) this.receiver, this.$sessionToken, (CachedReceipt) this.owner, (PollBudget) this.$serverURL, continuation);
        }
    }

    @Override
    public final Object o(Object obj) {
        try {
            int i = this.kind;
            String str = this.$sessionToken;
            switch (i) {
                case 0:
                    ih.b_2.V(obj);
                    AccountManagementActivity accountManagementActivity = (AccountManagementActivity) this.receiver;
                    ApiClient apiClient = ApiClient.util.resolveDeviceId(accountManagementActivity);
                    String serverURL = AccountManagementActivity.getApiUrl(accountManagementActivity);
                    // The response text must parse as JSON and contain a "data" object. Otherwise
                    // a JSONException leaves o through the outer catch.
                    JSONObject jSONObject = new JSONObject(ApiClient.requestDefault$default(apiClient, serverURL, str, (JSONObject) this.$serverURL, (String) this.owner, null, 48).text);
                    String actionText = "data";
                    return jSONObject.getJSONObject(actionText);
                case 1:
                    ih.b_2.V(obj);
                    AccountManagementActivity build = (AccountManagementActivity) this.receiver;
                    ApiClient sessionManager = AccountManagementActivity.getSessionStore(build);
                    String serverURL2 = AccountManagementActivity.getApiUrl(build);
                    // The username goes into the "email" key and the EditText text into "psw".
                    String optString = ((JSONObject) this.$serverURL).optString("username");
                    String email = ((EditText) this.owner).getText().toString();
                    // Holding the ApiClient's monitor makes the login request, the account check
                    // and saveUser one step relative to other blocks here that lock the same
                    // client, such as the upload and kind 4 poll.
                    synchronized (sessionManager) {
                        JSONObject jSONObjectPut = sessionManager.buildDeviceInfo().put("email", optString).put("psw", email).put("login_mode", "manual");
                        ApiCaller apiCaller = sessionManager.sessionStore;
                        JSONObject data = new JSONObject(ApiCaller.sendRequest(apiCaller, serverURL2, "email", jSONObjectPut, null, null, null, null, null, null, 504).text).getJSONObject("data");
                        JSONObject user = sessionManager.deviceStore.getUser();
                        // Both the stored user and the re-authenticated one must be the expected account.
                        if (!ud.j_2.a(user != null ? user.optString("user_id") : null, str) || !ud.j_2.a(data.optString("user_id"), str)) {
                            // Thrown before saveUser, so on a mismatch the stored user is left
                            // unchanged.
                            throw new ProfileException("AUTH_ACCOUNT_MISMATCH", 6, 0, null);
                        }
                        sessionManager.deviceStore.saveUser(data);
                    }
                    return gd.t_2.a;
                case 2:
                    tg.s_2 coroutineScope = (tg.s_2) this.receiver;
                    ih.b_2.V(obj);
                    ApiClient apiClient2 = (ApiClient) this.owner;
                    JSONObject jSONObject2 = (JSONObject) this.$serverURL;
                    // Any Throwable from callApi is caught and passed to ih.b_2.j, and that result
                    // is discarded. Cancelling therefore never fails the caller, and kind 2 always
                    // ends with gd.t_2.a.
                    try {
                        apiClient2.callApi(str, "auth_qr_cancel", jSONObject2, null);
                    } catch (Throwable th) {
                        ih.b_2.j(th);
                    }
                    return gd.t_2.a;
                case 3:
                    tg.s_2 coroutineScope2 = (tg.s_2) this.receiver;
                    ih.b_2.V(obj);
                    ApiClient apiClient3 = (ApiClient) this.owner;
                    CachedReceipt cachedReceipt = (CachedReceipt) this.$serverURL;
                    Object result;
                    try {
                        // A receipt without "poll_secret" makes getString throw inside the try, so
                        // that failure is caught like a failed call.
                        JSONObject jSONObjectPut2 = new JSONObject().put("poll_secret", cachedReceipt.receipt.getString("poll_secret"));
                        result = apiClient3.callApi(str, "auth_qr_cancel", jSONObjectPut2, null);
                    } catch (Throwable th2) {
                        result = ih.b_2.j(th2);
                    }
                    // Success and failure both come back wrapped in gd.j_2 rather than thrown.
                    return new gd.j_2(result);
                default:
                    ih.b_2.V(obj);
                    ApiClient apiClient4 = (ApiClient) this.receiver;
                    String str2 = this.$sessionToken;
                    // Unlike kind 3, a missing "poll_secret" here is not caught locally and leaves
                    // o through the outer catch.
                    String string = ((CachedReceipt) this.owner).receipt.getString("poll_secret");
                    String str3 = ((CachedReceipt) this.owner).requestId;
                    PollBudget pollBudget = (PollBudget) this.$serverURL;
                    // Polls on the same ApiClient are serialized with other calls locked on it.
                    // The PollBudget is handed to callApi together with the poll_secret and
                    // request_id.
                    synchronized (apiClient4) {
                        JSONObject jSONObjectPut3 = new JSONObject().put("poll_secret", string).put("request_id", str3);
                        return apiClient4.callApi(str2, "auth_qr_poll", jSONObjectPut3, pollBudget);
                    }
            }
        } catch (Throwable error) {
            // Every Throwable, including checked ones such as JSONException, is rethrown
            // unchanged.
            throw rethrow(error);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The declared RuntimeException return type lets callers write "throw rethrow(e)", so the
        // compiler treats the branch as ending. The method itself never returns.
        throw (T) thrown;
    }
}
