/*
 * Runs one of two steps of revoking a device, picked by which constructor built the object: kind 0
 * shows the activity's revoke confirmation, kind 1 posts an "auth_revoke_device" request carrying
 * the device's auth_id. The confirmed flag is passed unchanged to the confirmation and to the
 * ConsentDialog handed to sendRequest. Checked exceptions from the JSON calls are rethrown
 * unchecked by sneakyThrow.
 */
package app.account;

import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;

public final class DeviceRevokeAction implements td.a_2 {
    public final AccountManagementActivity activity;
    public final JSONObject device;
    public final boolean confirmed;
    public final int kind;

    /**
     * Argument order tells the constructors apart: device first builds kind 0, activity first
     * builds kind 1.
     */
    public DeviceRevokeAction(JSONObject device, boolean confirmed, AccountManagementActivity accountManagementActivity) {
        this.kind = 0;
        this.device = device;
        this.confirmed = confirmed;
        this.activity = accountManagementActivity;
    }

    public DeviceRevokeAction(AccountManagementActivity accountManagementActivity, JSONObject device, boolean confirmed) {
        this.kind = 1;
        this.activity = accountManagementActivity;
        this.device = device;
        this.confirmed = confirmed;
    }

    @Override
    public final Object c() {
        try {
            switch (this.kind) {
                case 0:
                    AccountManagementActivity.showRevokeDeviceConfirm(this.device, this.confirmed, this.activity);
                    return gd.t_2.a;
                default: {
                    int initialIndex = AccountManagementActivity.initialIndex;
                    // getString throws JSONException when the device has no auth_id, and the catch
                    // below rethrows it unchanged.
                    JSONObject body = new JSONObject().put("auth_id", this.device.getString("auth_id"));
                    ud.j_2.e(body, "put(...)");
                    this.activity.sendRequest("auth_revoke_device", body, "POST", new ConsentDialog(this.confirmed, this.activity));
                    return gd.t_2.a;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
