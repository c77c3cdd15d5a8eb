/*
 * Wraps one of two account-revocation steps as a deferred Action whose branch is fixed by which
 * constructor built it. Stage 0 hands the payload back to AccountManagementActivity.confirmRevoke,
 * while stage 1 sends the revoke request using the "auth_id" taken from the same payload. Both
 * branches return Unit.INSTANCE.
 */
package app.account;

import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;

import functions.Action;
import internal.Checks;
import runtime.Unit;

public final class RevokeDeviceTask implements Action {
    public final int stage;
    public final JSONObject payload;
    public final boolean flag;
    public final AccountManagementActivity activity;

    /**
     * The argument order (payload, flag, activity) selects stage 0, the confirmation step.
     */
    public RevokeDeviceTask(JSONObject payload, boolean flag, AccountManagementActivity activity) {
        this.stage = 0;
        this.payload = payload;
        this.flag = flag;
        this.activity = activity;
    }

    /**
     * The argument order (activity, payload, flag) selects stage 1, the network request. Swapping
     * the order of arguments at a call site changes which branch runs.
     */
    public RevokeDeviceTask(AccountManagementActivity activity, JSONObject payload, boolean flag) {
        this.stage = 1;
        this.activity = activity;
        this.payload = payload;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.stage) {
                case 0:
                    this.activity.confirmRevoke(this.payload, this.flag);
                    return Unit.INSTANCE;
                default:
                    JSONObject put =
                            new JSONObject().put("auth_id", this.payload.getString("auth_id"));
                    Checks.checkNotNullValue(put, "put(...)");
                    // The RevokeDeviceCallback gets the same flag and activity, so the response is
                    // handled with the options the task was created with.
                    this.activity.sendRequest(
                            "auth_revoke_device",
                            put,
                            "POST",
                            (kotlin.jvm.functions.Function1) new RevokeDeviceCallback(this.flag, this.activity));
                    return Unit.INSTANCE;
            }
        } catch (Throwable throwable) {
            // Checked exceptions such as JSONException leave invoke unwrapped, even though
            // Action.invoke declares none.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
