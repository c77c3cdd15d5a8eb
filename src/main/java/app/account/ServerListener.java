/*
 * The account screen's reply handler for auth_revoke_device: revoking this device's own session
 * signs the user out to the login screen; revoking another device reloads the device list.
 */
package app.account;

import org.galmevex.android.client.auth.AccountManagementActivity;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ServerListener implements Function1<JSONObject, Unit> {
    public final boolean currentDevice;
    public final AccountManagementActivity activity;

    public ServerListener(boolean currentDevice, AccountManagementActivity activity) {
        this.currentDevice = currentDevice;
        this.activity = activity;
    }

    @Override
    public Unit invoke(JSONObject reply) {
        if (currentDevice) {
            AuthFlow.signOut(activity);
        } else {
            activity.showDevices(false);
        }
        return Unit.INSTANCE;
    }
}
