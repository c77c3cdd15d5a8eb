/*
 * Handles a JSON result for one of two targets chosen at construction: an
 * AccountManagementActivity or a BaseFragment. For the activity, a set flag records "user_revoked"
 * through authKit and passes a DEVICE_AUTH_REVOKED AuthException to SessionUtils.handleAuthError,
 * while a clear flag calls showDevices(false). For the fragment, the response always goes to
 * onResponse first, and a set flag then builds a share-success message with a custom title view.
 * Both branches return t_2.a.
 */
package app.account;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.android.gms.internal.ads.y5_2;

import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.pelletix.android.client.R;

import app.home.BaseFragment;
import h.d_2;
import jd.t_2;
import location.LocationUtils;
import wd.b_2;
import xd.k_2;

public final class AuthResultHandler implements b_2 {
    /**
     * 0 selects the activity branch of w and 1 the fragment branch; each constructor sets it
     * together with the matching target, so the casts in w always agree with it.
     */
    public final int kind;

    public final boolean flag;
    /**
     * Holds either target under their shared KeyEvent.Callback type; w casts it back according to
     * kind.
     */
    public final KeyEvent.Callback target;

    public AuthResultHandler(BaseFragment fragment, boolean flag) {
        this.kind = 1;
        this.target = fragment;
        this.flag = flag;
    }

    public AuthResultHandler(boolean flag, AccountManagementActivity accountManagementActivity) {
        this.kind = 0;
        this.flag = flag;
        this.target = accountManagementActivity;
    }

    @Override
    public final Object w(Object obj) {
        int kind = this.kind;
        t_2 unit = t_2.a;
        boolean flag = this.flag;
        KeyEvent.Callback target = this.target;
        switch (kind) {
            case 0:
                AccountManagementActivity accountManagementActivity = (AccountManagementActivity) target;
                JSONObject result = (JSONObject) obj;
                int state = AccountManagementActivity.defaultState;
                k_2.f(result, "it");
                if (flag) {
                    // Tracking runs before the exception is handed to handleAuthError, so the
                    // event is recorded whatever that handler then does.
                    SessionApiClient.authHelper.forActivity(accountManagementActivity).authKit.track("user_revoked");
                    Handler handler = SessionUtils.mainHandler;
                    SessionUtils.handleAuthError(accountManagementActivity, new AuthException("DEVICE_AUTH_REVOKED", 6, 0, null));
                } else {
                    accountManagementActivity.showDevices(false);
                }
                return unit;
            default:
                BaseFragment baseFragment = (BaseFragment) target;
                JSONObject jsonResponse = (JSONObject) obj;
                k_2.f(jsonResponse, "response");
                // onResponse runs whether or not flag is set; the flag only adds the success
                // message on top.
                baseFragment.onResponse(jsonResponse);
                if (flag) {
                    y5_2 builder = new y5_2(baseFragment.getContext());
                    Context context = baseFragment.getContext();
                    k_2.e(context, "getContext(...)");
                    // The title view from LocationUtils goes into the e field of builder.q, then
                    // the message and android.R.string.ok with a null listener are set before h is
                    // called.
                    TextView createTitleView = LocationUtils.createTitleView(context, R.string.account_share_shared_success_title);
                    ((d_2) builder.q).e = createTitleView;
                    builder.c(R.string.account_share_shared_success);
                    builder.f(android.R.string.ok, null);
                    builder.h();
                }
                return unit;
        }
    }
}
