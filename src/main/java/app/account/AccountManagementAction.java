/*
 * Function0 for the account management screen whose constructor picks the mode: 0 shows devices, 1
 * revokes one device, and 2 checks a field and starts a background account task. The three
 * constructors take their arguments in different orders. payload holds a JSONObject or an EditText
 * depending on mode, so the casts in invoke rely on which constructor was used.
 */
package app.account;

import android.widget.EditText;

import androidx.lifecycle.LifecycleOwnerKt;

import coroutines.CoroutineLauncher;
import app.widget.LoadingDialog;

import kotlin.jvm.functions.Function0;

import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.pelletix.android.client.R;

public final class AccountManagementAction implements Function0 {

    public AccountManagementAction(JSONObject data, boolean flag, AccountManagementActivity activity) {
        this.mode = 0;
        this.payload = data;
        this.flag = flag;
        this.activity = activity;
    }

    public AccountManagementAction(AccountManagementActivity activity, JSONObject device, boolean flag) {
        this.mode = 1;
        this.activity = activity;
        this.payload = device;
        this.flag = flag;
    }

    public AccountManagementAction(boolean fieldRequired, EditText field, AccountManagementActivity activity) {
        this.mode = 2;
        this.flag = fieldRequired;
        this.payload = field;
        this.activity = activity;
    }

    public final int mode;
    public final Object payload;
    public final boolean flag;
    public final AccountManagementActivity activity;

    @Override
    public Object invoke() {
        try {
            switch (mode) {
                case 0:
                    activity.confirmRevoke((JSONObject) payload, flag);
                    return kotlin.Unit.INSTANCE;

                case 1: {
                    JSONObject revokedDevice = (JSONObject) payload;
                    // getString throws JSONException when the device has no auth_id, so no request
                    // is sent; the error leaves through sneakyThrow.
                    JSONObject body = new JSONObject().put("auth_id", revokedDevice.getString("auth_id"));
                    // RevokeDeviceCallback receives the same flag and activity to handle the
                    // response.
                    activity.sendRequest("auth_revoke_device", body, "POST", (kotlin.jvm.functions.Function1) new RevokeDeviceCallback(flag, activity));
                    return kotlin.Unit.INSTANCE;
                }

                default: {
                    EditText field = (EditText) payload;
                    // When the field is required, a null field or empty text shows the
                    // required-field snackbar and stops before any dialog or task.
                    if (flag) {
                        CharSequence text = field != null ? field.getText() : null;
                        if (text == null || text.length() == 0) {
                            String message = activity.getString(R.string.error_field_required);
                            AuthUtils.showSnackbar(AuthUtils.INSTANCE, activity, message, null, 28);
                            return kotlin.Unit.INSTANCE;
                        }
                    }
                    // If the field is not required, it may be null and is still passed to the
                    // task.
                    LoadingDialog progress = UiHelper.showLoading(activity, "");
                    // Launched in the activity's lifecycle scope, so the job is cancelled when the
                    // activity is destroyed.
                    CoroutineLauncher.launch(LifecycleOwnerKt.getLifecycleScope(activity), null,
                            new androidx.lifecycle.i0_2(progress, activity, field, null, 9), 3);
                    return kotlin.Unit.INSTANCE;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
