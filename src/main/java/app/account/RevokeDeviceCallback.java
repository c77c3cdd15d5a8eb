/*
 * Handles a JSON response in one of two ways, picked by the constructor. Kind 0 follows a device
 * revocation on the account screen: with the flag set it marks the stored auth invalid with reason
 * "user_revoked" and passes a DEVICE_AUTH_REVOKED AuthException to AuthFlow.handleRevokedError,
 * otherwise it calls showDevices(false). Kind 1 applies the response to an AccountShareView and,
 * with the flag set, builds an x5 with the shared-success title and message. Both kinds return
 * gd.t_2.a.
 */
package app.account;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.android.gms.internal.ads.x5;

import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.pelletix.android.client.R;

import app.ui.AccountShareView;
import app.widget.FieldSelection;

public final class RevokeDeviceCallback implements ud.b_2 {
    public final int kind;
    public final boolean flag;
    /**
     * Typed as KeyEvent.Callback because Android's Activity and View both implement it, so one
     * field can hold either target; w casts it back according to kind.
     */
    public final KeyEvent.Callback target;

    public RevokeDeviceCallback(boolean flag, AccountManagementActivity accountManagementActivity) {
        this.kind = 0;
        this.flag = flag;
        this.target = accountManagementActivity;
    }

    public RevokeDeviceCallback(AccountShareView accountShareView, boolean flag) {
        this.kind = 1;
        this.target = accountShareView;
        this.flag = flag;
    }

    @Override
    public final Object w(Object obj) {
        gd.t_2 unit = gd.t_2.a;
        boolean flag = this.flag;
        KeyEvent.Callback callback = this.target;
        switch (this.kind) {
            case 0: {
                AccountManagementActivity accountManagementActivity = (AccountManagementActivity) callback;
                JSONObject response = (JSONObject) obj;
                ud.j_2.f(response, "it");
                if (flag) {
                    AuthClient.helper.getInstance(accountManagementActivity).store.markInvalid("user_revoked");
                    Handler handler = AuthFlow.mainHandler;
                    AuthFlow.handleRevokedError(accountManagementActivity, new AuthException("DEVICE_AUTH_REVOKED", 6, 0, null));
                } else {
                    accountManagementActivity.showDevices(false);
                }
                return unit;
            }
            default: {
                AccountShareView accountShareView = (AccountShareView) callback;
                JSONObject response = (JSONObject) obj;
                ud.j_2.f(response, "response");
                // The response is applied to the view first, whether or not the flag is set.
                accountShareView.apply(response);
                if (flag) {
                    x5 builder = new x5(accountShareView.getContext());
                    Context context = accountShareView.getContext();
                    ud.j_2.e(context, "getContext(...)");
                    TextView titleView = FieldSelection.createTitle(context, R.string.account_share_shared_success_title);
                    ((h.d_2) builder.q).e = titleView;
                    builder.b(R.string.account_share_shared_success);
                    builder.e(android.R.string.ok, null);
                    builder.g();
                }
                return unit;
            }
        }
    }
}
