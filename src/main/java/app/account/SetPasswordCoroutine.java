/*
 * Runs one of two credential operations, picked by the state field that each constructor fixes.
 * State 0 sends a password change or social password setup from the account screen and stores the
 * rotated session credentials it returns. State 1 has the session client approve a device QR
 * decision. m makes a fresh copy with the same fields and the given continuation, C runs that
 * copy's o with jd.t_2.a, and o does the work. Each branch holds the SessionApiClient monitor for
 * its whole request, so other code locking the same client cannot run between the credential
 * checks and the update.
 */
package app.account;

import android.text.Editable;
import android.widget.EditText;

import app.ads.AppSettings;
import app.ui.BaseActivity;
import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.auth.DeviceQrApprovalActivity;

public final class SetPasswordCoroutine extends pd.h_2 implements wd.c_2 {
    /**
     * 0 selects the account-screen password branch and any other value the QR approval branch; the
     * constructors only ever set 0 or 1.
     */
    public final int state;
    public final BaseActivity host;
    public final boolean socialSetup;
    public final String newPassword;
    /**
     * Holds the old-password EditText when state is 0 and the QrRequestBudget otherwise; the
     * constructors pair each state with its input type, and m and o rely on that pairing when they
     * cast.
     */
    public final Object input;

    public SetPasswordCoroutine(AccountManagementActivity activity, boolean socialSetup, String newPassword, EditText oldPasswordInput, nd.c_2 continuation) {
        super(2, continuation);
        this.state = 0;
        this.host = activity;
        this.socialSetup = socialSetup;
        this.newPassword = newPassword;
        this.input = oldPasswordInput;
    }

    /**
     * Takes its arguments in a different order from the state 0 constructor, and m passes them
     * back in this order when copying.
     */
    public SetPasswordCoroutine(DeviceQrApprovalActivity activity, QrRequestBudget requestBudget, String newPassword, boolean socialSetup, nd.c_2 continuation) {
        super(2, continuation);
        this.state = 1;
        this.host = activity;
        this.input = requestBudget;
        this.newPassword = newPassword;
        this.socialSetup = socialSetup;
    }

    @Override
    public final nd.c_2 m(Object obj, nd.c_2 continuation) {
        final int i = this.state;
        // Copies by state so that each run starts from a new object carrying the same host,
        // password, flag and input, plus the continuation just passed in.
        if (i != 0) {
            QrRequestBudget budget = (QrRequestBudget) this.input;
            DeviceQrApprovalActivity activity = (DeviceQrApprovalActivity) this.host;
            String password = this.newPassword;
            nd.c_2 handOfMultipleAcceptancePending = continuation;
            return new SetPasswordCoroutine(activity, budget, password, this.socialSetup, handOfMultipleAcceptancePending);
        }
        return new SetPasswordCoroutine((AccountManagementActivity) this.host, this.socialSetup, this.newPassword, (EditText) this.input, continuation);
    }

    @Override
    public final Object C(Object scope, Object continuationArg) {
        final int i = this.state;
        wg.s_2 coroutineScope = (wg.s_2) scope;
        nd.c_2 continuation = (nd.c_2) continuationArg;
        switch (i) {
            case 0:
                return ((SetPasswordCoroutine) m(coroutineScope, continuation)).o(jd.t_2.a);
            default:
                return ((SetPasswordCoroutine) m(coroutineScope, continuation)).o(jd.t_2.a);
        }
    }

    @Override
    public final Object o(Object result) {
        try {
            switch (this.state) {
                case 0: {
                    com.bumptech.glide.d_2.K(result);
                    AccountManagementActivity host = (AccountManagementActivity) this.host;
                    int marker = AccountManagementActivity.MARKER;
                    SessionApiClient sessionApiClient = SessionApiClient.authHelper.getStore(host);
                    String apiUrl = AccountManagementActivity.access$getApiUrl((AccountManagementActivity) this.host);
                    boolean socialSetup = this.socialSetup;
                    String newPassword = this.newPassword;
                    EditText oldPasswordInput = (EditText) this.input;
                    // Stays null when there is no EditText or it has no Editable, and then
                    // old_password is left out of the request body.
                    String oldPasswordValue = null;
                    Editable oldPasswordText;
                    if (oldPasswordInput != null && (oldPasswordText = oldPasswordInput.getText()) != null) {
                        oldPasswordValue = oldPasswordText.toString();
                    }

                    JSONObject result1;
                    synchronized (sessionApiClient) {
                        JSONObject body = new JSONObject().put("new_password", newPassword).put("keep_current_session", "1");
                        if (oldPasswordValue != null) {
                            body.put("old_password", oldPasswordValue);
                        }

                        // With socialSetup true the request goes to auth_social_set_password,
                        // otherwise to auth_change_password; the body is the same for both.
                        String action = socialSetup ? "auth_social_set_password" : "auth_change_password";
                        xd.k_2.c(body);
                        String responseBody = SessionApiClient.requestDefault(sessionApiClient, apiUrl, action, body, "POST", (QrRequestBudget) null, 48).a;
                        JSONObject credentials = (new JSONObject(responseBody)).getJSONObject("data");
                        // The response must report changed as true and an action that the check
                        // pairs with "session_rotated". A missing changed reads as false, and
                        // either failure throws before stored credentials are read or replaced.
                        if (!credentials.optBoolean("changed") || !xd.k_2.a(credentials.optString("action"), "session_rotated")) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }

                        JSONObject currentSession = sessionApiClient.session.readCredentials();
                        // With no stored credentials there is nothing to compare the rotated ones
                        // against, so the call fails with AUTH_REQUIRED and writes nothing.
                        if (currentSession == null) {
                            throw new AuthException("AUTH_REQUIRED", 6, 0, null);
                        }

                        JSONObject nextCredentials = credentials.getJSONObject("credentials");
                        // The returned credentials must name the same user_id and device_id as the
                        // stored ones. For example, stored user 7 and device 3 against returned
                        // user 7 and device 4 throws, and the old credentials stay in place.
                        if (currentSession.getLong("user_id") != nextCredentials.getLong("user_id") || currentSession.getLong("device_id") != nextCredentials.getLong("device_id")) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }

                        sessionApiClient.session.writeCredentials(nextCredentials);
                        result1 = credentials;
                    }

                    // Returns the whole data object, which still holds the credentials that were
                    // just stored.
                    return result1;
                }
                default: {
                    com.bumptech.glide.d_2.K(result);
                    SessionApiClient sessionApiClient = SessionApiClient.authHelper.getStore((DeviceQrApprovalActivity) this.host);
                    QrRequestBudget requestBudget = (QrRequestBudget) this.input;
                    DeviceQrApprovalActivity activity = (DeviceQrApprovalActivity) this.host;
                    String newPassword = this.newPassword;
                    boolean socialSetup = this.socialSetup;
                    JSONObject approval;
                    synchronized (sessionApiClient) {
                        // Whatever checkBudget throws ends the call before credentials are
                        // compared or approveDecision runs.
                        requestBudget.checkBudget();
                        int resultCode = DeviceQrApprovalActivity.DEFAULT_RESULT_CODE;
                        // A credentials mismatch ends the call with ACCOUNT_CREDENTIAL_CHANGED, so
                        // approveDecision is only reached while the activity's credentials still
                        // match.
                        if (!activity.hasMatchingCredentials()) {
                            throw new AuthException("ACCOUNT_CREDENTIAL_CHANGED", 6, 0, null);
                        }

                        String storedApiUrl = AppSettings.getPrefString(activity, "api_url");
                        // A missing api_url preference becomes an empty string; newPassword,
                        // socialSetup, the budget and the activity's previousCode are passed
                        // through unchanged.
                        approval = sessionApiClient.approveDecision(storedApiUrl == null ? "" : storedApiUrl, newPassword, socialSetup, requestBudget, activity.previousCode);
                    }
                    return approval;
                }
            }
        } catch (Throwable thrown) {
            // Every failure from either branch reaches the caller as thrown, unwrapped, so o
            // returns only on success.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
