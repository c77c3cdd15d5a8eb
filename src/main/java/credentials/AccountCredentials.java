/*
 * The device sign-in of one account (DeviceCredentialStore), as the account-sharing view reads it: enabled when
 * the stored device credentials belong to the given user id. Such an account has no password, so its sharing
 * requests go through the signed-in API (session.SessionListener) instead of the website's password login.
 */
package credentials;

import android.content.Context;

import org.json.JSONObject;

import app.account.DeviceCredentialStore;

public final class AccountCredentials {
    public final JSONObject stored;
    public final boolean enabled;

    public AccountCredentials(Context context, String userId) {
        JSONObject loaded = new DeviceCredentialStore(context).loadCredentials();
        this.enabled = loaded != null && !userId.isEmpty() && userId.equals(String.valueOf(loaded.optLong("user_id")));
        this.stored = this.enabled ? loaded : null;
    }

    /** The device sign-in as a credential, "device:" and its auth_id, as the usage fetch sends it. */
    public String accountCode() {
        return "device:" + this.stored.optString("auth_id");
    }
}
