/*
 * Coroutine body that runs one of two blocking account calls, chosen by which constructor built
 * it. Mode 0 changes or sets the password for the account management screen and saves the rotated
 * credentials from the reply. Mode 1 decides a pending device QR approval through
 * ApiClient.decideQr. create copies the captured fields into a new instance bound to the given
 * continuation, and invoke runs that instance's invokeSuspend. Both modes hold the ApiClient's
 * monitor for the whole request, so they never overlap with other blocks synchronized on the same
 * client.
 */
package app.account2;

import android.text.Editable;
import android.widget.EditText;

import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.auth.DeviceQrApprovalActivity;

import app.ads.AppSettings;
import app.ui.BaseActivity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SuspendPasswordAction extends SuspendLambda implements Function2 {
    // 0: change or set the account password, 1: decide a device QR approval.
    public final int mode;
    public final BaseActivity activity;
    /**
     * In mode 0, true picks auth_social_set_password over auth_change_password. In mode 1, it is
     * passed through to decideQr.
     */
    public final boolean useSocialAuth;
    public final String newPassword;
    /**
     * Mode 0 holds the EditText with the current password, or null. Mode 1 holds the PollBudget
     * checked before the call.
     */
    public final Object input;

    public SuspendPasswordAction(AccountManagementActivity activity, boolean useSocialAuth, String newPassword, EditText input, Continuation continuation) {
        this.mode = 0;
        this.activity = activity;
        this.useSocialAuth = useSocialAuth;
        this.newPassword = newPassword;
        this.input = input;
        super(2, continuation);
    }

    public SuspendPasswordAction(DeviceQrApprovalActivity activity, PollBudget budget, String newPassword, boolean useSocialAuth, Continuation continuation) {
        this.mode = 1;
        this.activity = activity;
        this.input = budget;
        this.newPassword = newPassword;
        this.useSocialAuth = useSocialAuth;
        super(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int mode = this.mode;
        CoroutineScope scope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        switch (mode) {
            case 0:
                // Both branches are the same. Each builds a fresh instance bound to the
                // continuation and runs its body with Unit as the resume value.
                return ((SuspendPasswordAction) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((SuspendPasswordAction) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.mode) {
            case 0:
                AccountManagementActivity activity = (AccountManagementActivity) this.activity;
                EditText editText = (EditText) this.input;
                return new SuspendPasswordAction(activity, this.useSocialAuth, this.newPassword, editText, continuation);
            default:
                return new SuspendPasswordAction((DeviceQrApprovalActivity) this.activity, (PollBudget) this.input, this.newPassword, this.useSocialAuth, continuation);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            switch (this.mode) {
                case 0:
                    // A failed resume value is thrown here, before any request is made.
                    ResultKt.throwOnFailure(obj);
                    AccountManagementActivity activity = (AccountManagementActivity) this.activity;
                    int initialIndex = AccountManagementActivity.initialIndex;
                    ApiClient apiClient = ApiClient.util.getRepository(activity);
                    String apiUrl = AccountManagementActivity.getApiUrl((AccountManagementActivity) this.activity);
                    boolean z = this.useSocialAuth;
                    String str = this.newPassword;
                    EditText editText = (EditText) this.input;
                    String str2;
                    Editable text;
                    JSONObject result;
                    // With a null field or null text, old_password is left out of the request. An
                    // empty field still sends an empty old_password.
                    if (editText != null && (text = editText.getText()) != null) {
                        str2 = text.toString();
                    } else {
                        str2 = null;
                    }
                    synchronized (apiClient) {
                        JSONObject put = new JSONObject().put("new_password", str).put("keep_current_session", "1");
                        if (str2 != null) {
                            put.put("old_password", str2);
                        }
                        String str3 = z ? "auth_social_set_password" : "auth_change_password";
                        String str4 = ApiClient.requestDefault(apiClient, apiUrl, str3, put, "POST", null, 48).body;
                        result = new JSONObject(str4).getJSONObject("data");
                        // The reply's data object must have changed set to true and action equal
                        // to "session_rotated". Anything else fails with IllegalArgumentException.
                        if (!result.optBoolean("changed") || !"session_rotated".equals(result.optString("action"))) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        // Stored credentials must exist, otherwise a ProfileException with
                        // AUTH_REQUIRED is thrown.
                        JSONObject credentials = apiClient.deviceStore.getCredentials();
                        if (credentials == null) {
                            throw new ProfileException("AUTH_REQUIRED", 6, 0, null);
                        }
                        JSONObject jSONObject = result.getJSONObject("credentials");
                        // The returned credentials are saved only when both user_id and device_id
                        // match the stored ones, for example 42/7 against 42/7. Any mismatch
                        // throws and leaves the stored credentials as they were.
                        if (credentials.getLong("user_id") == jSONObject.getLong("user_id") && credentials.getLong("device_id") == jSONObject.getLong("device_id")) {
                            apiClient.deviceStore.saveCredentials(jSONObject);
                        } else {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                    }
                    // The data object, not the credentials, is the coroutine's result.
                    return result;
                default:
                    ResultKt.throwOnFailure(obj);
                    ApiClient apiClient2 = ApiClient.util.getRepository((DeviceQrApprovalActivity) this.activity);
                    PollBudget budget = (PollBudget) this.input;
                    DeviceQrApprovalActivity activity2 = (DeviceQrApprovalActivity) this.activity;
                    String str5 = this.newPassword;
                    boolean z2 = this.useSocialAuth;
                    JSONObject jSONObject2;
                    synchronized (apiClient2) {
                        // The budget is checked under the lock, before the credential test and the
                        // decision call.
                        budget.checkBudget();
                        int i = DeviceQrApprovalActivity.T;
                        // If the activity reports no credentials, a ProfileException with
                        // ACCOUNT_CREDENTIAL_CHANGED is thrown instead of calling decideQr.
                        if (activity2.hasCredentials()) {
                            String string = AppSettings.getPrefString(activity2, "api_url");
                            if (string == null) {
                                string = "";
                            }
                            jSONObject2 = apiClient2.decideQr(string, str5, z2, budget);
                        } else {
                            throw new ProfileException("ACCOUNT_CREDENTIAL_CHANGED", 6, 0, null);
                        }
                    }
                    return jSONObject2;
            }
        } catch (Throwable thrown) {
            // Checked exceptions, such as JSONException from parsing, pass through unchanged to
            // whoever awaits the coroutine.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
