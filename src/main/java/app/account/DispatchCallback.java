/*
 * Dispatches four unrelated two-argument callbacks by mode. Mode 0 posts a QR decision body
 * through the auth client to a candidate host and returns the "data" object of the reply. Modes 1
 * and 3 route a login-prompt choice from the in-app and subscription screens to login, to signup,
 * or back to the prompt. Mode 2 saves a changed referral code only after checking that the stored
 * account identity matches the one in the summary.
 */
package app.account;

import android.content.Intent;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;
import org.galmevex.android.client.ui.InAppActivity;
import org.galmevex.android.client.ui.LoginActivity;
import org.galmevex.android.client.ui.SignupActivity;
import org.galmevex.android.client.ui.SubscriptionActivity;
import org.pelletix.android.client.R;

import app.ads.AppSettings;
import app.login.LoginOption;
import app.login.LoginPrompt;
import net.jalvovia.ReferralException;
import net.jalvovia.ReferralSummary;
import app.ui.LanProxyShareView;
import k.b_2;

public final class DispatchCallback implements Function2 {
    public final int mode;
    public final Object first;
    public final Object second;

    /**
     * first and second hold the context for each mode: the auth client and request body, an
     * activity and its login prompt, or the share view and a context.
     */
    public DispatchCallback(int i, Object obj, Object obj2) {
        this.mode = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        try {
            int i2 = this.mode;
            Unit unit = Unit.INSTANCE;
            Object obj3 = this.second;
            Object obj4 = this.first;
            switch (i2) {
                case 0:
                    AuthClient authClient = (AuthClient) obj4;
                    JSONObject jSONObject = (JSONObject) obj3;
                    String str = (String) obj;
                    CancelSignal cancelSignal = (CancelSignal) obj2;
                    Intrinsics.checkNotNullParameter(str, "candidate");
                    Intrinsics.checkNotNullParameter(cancelSignal, "signal");
                    // A null body fails here with NullPointerException before any request is sent.
                    Intrinsics.checkNotNull(jSONObject);
                    // The request is sent under the name "auth_qr_decide" with method POST, and a
                    // reply with no "data" object throws JSONException.
                    return new JSONObject(AuthClient.request$default(authClient, str, "auth_qr_decide", jSONObject, "POST", cancelSignal, 16).body).getJSONObject("data");
                case 1:
                    InAppActivity inAppActivity = (InAppActivity) obj4;
                    LoginPrompt loginPrompt = (LoginPrompt) obj3;
                    int intValue = ((Integer) obj).intValue();
                    LoginOption option = (LoginOption) obj2;
                    int i4 = InAppActivity.defaultPlan;
                    Intrinsics.checkNotNullParameter(option, "option");
                    // Choice 0 opens login and choice 1 opens signup. Any other choice calls
                    // S(false, false) on the prompt and leaves this screen open.
                    if (intValue == 0) {
                        inAppActivity.startActivity(new Intent(inAppActivity, (Class<?>) LoginActivity.class));
                        inAppActivity.finish();
                        // The transition override comes right after startActivity and finish, so
                        // the slide animation applies to this switch.
                        inAppActivity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    } else if (intValue == 1) {
                        inAppActivity.startActivity(new Intent(inAppActivity, (Class<?>) SignupActivity.class));
                        inAppActivity.finish();
                        inAppActivity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    } else {
                        loginPrompt.S(false, false);
                    }
                    return unit;
                case 2:
                    LanProxyShareView shareView = (LanProxyShareView) obj4;
                    b_2 context = (b_2) obj3;
                    ReferralSummary summary = (ReferralSummary) obj;
                    String str2 = (String) obj2;
                    Intrinsics.checkNotNullParameter(summary, "summary");
                    String str3 = shareView.username;
                    Intrinsics.checkNotNullParameter(str3, "username");
                    // Only store the code once it was applied to the same signed-in account.
                    if (summary.codeChanged && (str2 == null || str2.equals("applied"))) {
                        String code = summary.refCode;
                        // Missing preferences default to empty strings, so with nothing stored the
                        // pair ("", "") does not match a summary that has a non-empty account id,
                        // and the save is refused.
                        String prefString = AppSettings.getPrefString(context, "userid");
                        if (prefString == null) {
                            prefString = "";
                        }
                        String prefString2 = AppSettings.getPrefString(context, "username");
                        if (prefString2 == null) {
                            prefString2 = "";
                        }
                        Pair pair = new Pair(prefString, prefString2);
                        Pair pair2 = new Pair(summary.accountId, str3);
                        // For example, stored ("42", "user1") against a summary of ("42", "user1")
                        // passes, while a different id or a changed view username throws
                        // identity_changed.
                        if (!pair.equals(pair2)) {
                            throw new ReferralException("identity_changed", 0, 6);
                        }
                        LanProxyShareView.checkIdentity(context, shareView);
                        boolean enabled = AppSettings.enabled;
                        // commit writes synchronously and reports whether it succeeded. A failure
                        // becomes a storage_error exception instead of being lost silently.
                        if (!context.getSharedPreferences("redgatev2ray", 0).edit().putString("invitcode", code).commit()) {
                            throw new ReferralException("storage_error", 0, 6);
                        }
                    }
                    return unit;
                default:
                    SubscriptionActivity subscriptionActivity = (SubscriptionActivity) obj4;
                    LoginPrompt loginPrompt2 = (LoginPrompt) obj3;
                    int intValue2 = ((Integer) obj).intValue();
                    LoginOption option2 = (LoginOption) obj2;
                    int i6 = SubscriptionActivity.DEFAULT_INDEX;
                    Intrinsics.checkNotNullParameter(option2, "option");
                    // Same routing as mode 1, but it finishes the subscription screen instead.
                    if (intValue2 == 0) {
                        subscriptionActivity.startActivity(new Intent(subscriptionActivity, (Class<?>) LoginActivity.class));
                        subscriptionActivity.finish();
                        subscriptionActivity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    } else if (intValue2 == 1) {
                        subscriptionActivity.startActivity(new Intent(subscriptionActivity, (Class<?>) SignupActivity.class));
                        subscriptionActivity.finish();
                        subscriptionActivity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    } else {
                        loginPrompt2.S(false, false);
                    }
                    return unit;
            }
        } catch (Throwable thrown) {
            // Everything thrown above, including ReferralException and JSONException, leaves
            // unchanged through rethrow.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
