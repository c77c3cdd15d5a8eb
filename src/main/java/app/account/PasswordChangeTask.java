/*
 * Runs one of two account operations as a coroutine-style task: changing or setting the password
 * from the account management screen (mode 0), or sending a device QR approval decision (mode 1).
 * C builds a fresh copy through l with the new completion and runs its body o at once. o does
 * blocking network work while holding the lock on the AuthClient instance, so it cannot interleave
 * with other code synchronized on that client. Any failure, checked or not, leaves o unchecked
 * through sneakyThrow.
 */
package app.account;

import android.text.Editable;
import android.widget.EditText;

import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;


public final class PasswordChangeTask extends nd.h_2 implements ud.c_2 {
    public final int mode;
    /**
     * AccountManagementActivity in mode 0, DeviceQrApprovalActivity in mode 1.
     */
    public final Object owner;
    /**
     * In mode 0 this chooses the API action; in mode 1 it is passed on as keepUserLoggedIn.
     */
    public final boolean extra;
    public final String newPassword;
    /**
     * The current-password EditText in mode 0, a QrRequestBudget in mode 1.
     */
    public final Object input;

    public PasswordChangeTask(AccountManagementActivity activity, boolean keepCurrentSession, String requiredPassword, EditText passwordInput, ld.c_2 completion) {
        super(2, completion);
        mode = 0;
        owner = activity;
        extra = keepCurrentSession;
        newPassword = requiredPassword;
        input = passwordInput;
    }

    @Override
    public final Object C(Object p1, Object p2) {
        int flag = this.mode;
        ug.s_2 scope = (ug.s_2) p1;
        ld.c_2 completion = (ld.c_2) p2;
        switch (flag) {
            case 0:
                return ((PasswordChangeTask) l(scope, completion)).o(hd.t_2.a);
            default:
                return ((PasswordChangeTask) l(scope, completion)).o(hd.t_2.a);
        }
    }

    @Override
    public final ld.c_2 l(Object value, ld.c_2 completion) {
        switch (mode) {
            case 0:
                {
                    AccountManagementActivity acountMgtActivity = (AccountManagementActivity) owner;
                    EditText passwordInput = (EditText) input;
                    return new PasswordChangeTask(acountMgtActivity, extra, newPassword, passwordInput, completion);
                }
            default:
                throw new IllegalStateException("PasswordChangeTask: no mode " + mode);
        }
    }

    @Override
    public final Object o(Object result) {
        try {
            switch (this.mode) {
                case 0:
                    {
                        w7.d_2.z(result);
                        AccountManagementActivity acountMgtActivity = (AccountManagementActivity) owner;
                        AuthClient authClient = AuthClient.helper.getInstance(acountMgtActivity);
                        String accountApiUrl = ((AccountManagementActivity) owner).apiUrl();
                        boolean keepCurrSession = extra;
                        String intent_variant = newPassword;
                        EditText passwordInput = (EditText) input;
                        String tempPw;
                        Editable text;
                        // A null field or null text leaves old_password out of the request.
                        if (passwordInput != null && (text = passwordInput.getText()) != null) {
                            tempPw = text.toString();
                        } else {
                            tempPw = null;
                        }
                        JSONObject responseData;
                        synchronized (authClient) {
                            JSONObject reqData = new JSONObject()
                                    .put("new_password", intent_variant)
                                    .put("keep_current_session", "1");
                            if (tempPw != null) {
                                reqData.put("old_password", tempPw);
                            }
                            String apiAction = keepCurrSession ? "auth_social_set_password" : "auth_change_password";
                            vd.j_2.c(reqData);
                            String respDataStr = AuthClient.requestDefaults(authClient, accountApiUrl,
                                    apiAction, reqData, "POST", null, 48).text;
                            // getJSONObject throws if data is missing, and the catch below passes
                            // that on unchecked.
                            responseData = new JSONObject(respDataStr).getJSONObject("data");
                            // The server must report changed true and pass the check against
                            // session_rotated; otherwise nothing is saved.
                            if (!responseData.optBoolean("changed")
                                    || !vd.j_2.a(responseData.optString("action"), "session_rotated")) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            // Credentials are read after the request, so signing out meanwhile
                            // ends in AUTH_REQUIRED instead of a save.
                            JSONObject currentCredentials = authClient.store.loadCredentials();
                            if (currentCredentials == null) {
                                throw new AuthException("AUTH_REQUIRED", 6, 0, null);
                            }
                            JSONObject newCredentialsObj = responseData.getJSONObject("credentials");
                            // The rotated credentials must belong to the same user and device as
                            // the stored ones. User 5 on device 9 against user 5 on device 9
                            // passes, but device 10 fails.
                            if (currentCredentials.getLong("user_id") != newCredentialsObj.getLong("user_id")
                                    || currentCredentials.getLong("device_id") != newCredentialsObj.getLong("device_id")) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            authClient.store.saveCredentials(newCredentialsObj);
                        }
                        return responseData;
                    }
                default:
                    throw new IllegalStateException("PasswordChangeTask: no mode " + mode);
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unwrapped, so callers see its real type, such as
            // AuthException or JSONException.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
