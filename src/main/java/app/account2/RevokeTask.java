/*
 * Callback with two modes chosen by constructor argument order. Built with the JSON object first,
 * it opens the revoke confirmation; built with the activity first, it sends the revoke request.
 * invoke returns Unit.INSTANCE in both modes.
 */
package app.account2;

import callback.ActionCallback;
import core.Unit;
import org.json.JSONException;
import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;

/** Asks to confirm a device revocation, or revokes the device by its auth_id. */
public final class RevokeTask implements ActionCallback {
    public final int kind;
    public final org.json.JSONObject payload;
    public final boolean refresh;
    public final AccountManagementActivity activity;

    public RevokeTask(org.json.JSONObject auth, boolean refresh, AccountManagementActivity activity) {
        // Argument order alone picks the mode, so swapping the first and last arguments switches
        // between confirming and revoking.
        kind = 0;
        this.payload = auth;
        this.refresh = refresh;
        this.activity = activity;
    }

    public RevokeTask(AccountManagementActivity activity, org.json.JSONObject auth, boolean refresh) {
        kind = 1;
        this.activity = activity;
        this.payload = auth;
        this.refresh = refresh;
    }

    @Override
    public final Object invoke() {
        try {
            switch (kind) {
                case 0 -> {
                    AccountManagementActivity.confirmRevokeDevice(payload, refresh, activity);
                    return Unit.INSTANCE;
                }
                default -> {
                    // Any kind other than 0 lands here. payload must hold an auth_id string, or
                    // getString throws a JSONException that is rethrown unchecked. The refresh
                    // flag is handed on to the ActionLambda callback.
                    var req = new JSONObject()
                            .put("auth_id", payload.getString("auth_id"));
                    activity.sendApiRequest("auth_revoke_device", req, "POST",
                            new ActionLambda(refresh, activity));
                    return Unit.INSTANCE;
                }
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /** Rethrows a checked exception without wrapping it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
