/*
 * Runs one of four two-argument actions, chosen by kind, over two values captured at construction.
 * Kind 0 sends a POST to "auth_qr_decide" and returns its "data" object. Kind 1 and any kind above
 * 2 map an option-sheet choice to the login screen, the sign-up screen or the dialog. Kind 2
 * checks that the stored account still matches an identity summary and then saves its invite code.
 * Casts depend on the kind, so the captured values and the arguments must match the branch.
 */
package app.account2;

import android.content.Intent;

import org.json.JSONObject;
import org.galmevex.android.client.ui.InAppActivity;
import org.galmevex.android.client.ui.LoginActivity;
import org.galmevex.android.client.ui.SignupActivity;
import org.galmevex.android.client.ui.SubscriptionActivity;
import org.pelletix.android.client.R;

import app.base.AppContext;
import app.ads.AppSettings;
import app.identity.IdentityChangedException;
import app.identity.IdentitySummary;
import app.sheet.OptionSheet;
import app.sheet.SheetOption;
import app.ui.LanProxyView;
import gd.Unit;
import td.Function2;
import ud.Intrinsics;

public final class AuthFlowCallback implements Function2 {
    public final int kind;
    /**
     * Meaning depends on the kind: an ApiClient, an InAppActivity, a LanProxyView or a
     * SubscriptionActivity.
     */
    public final Object first;
    /**
     * Meaning depends on the kind: the request body, the OptionSheet or the AppContext.
     */
    public final Object second;

    public AuthFlowCallback(int kind, Object firstValue, Object secondValue) {
        this.kind = kind;
        this.first = firstValue;
        this.second = secondValue;
    }

    @Override // td.Function2
    public final Object invoke(Object firstArg, Object secondArg) {
        try {
            int kind = this.kind;
            Unit unit = Unit.INSTANCE;
            Object secondValue = this.second;
            Object firstValue = this.first;
            switch (kind) {
                case 0: {
                    ApiClient apiClient = (ApiClient) firstValue;
                    JSONObject body = (JSONObject) secondValue;
                    String candidate = (String) firstArg;
                    LoginParams signal = (LoginParams) secondArg;
                    Intrinsics.checkNotNullParameter(candidate, "candidate");
                    Intrinsics.checkNotNullParameter(signal, "signal");
                    Intrinsics.checkNotNull(body);
                    // The response body is parsed whole, and its "data" object is returned. A
                    // missing "data" key or a non-JSON body throws a JSONException, which reaches
                    // the caller through sneakyThrow.
                    return new JSONObject(ApiClient.requestDefault$default(apiClient, candidate, "auth_qr_decide", body, "POST", signal, 16).body).getJSONObject("data");
                }
                case 1: {
                    InAppActivity activity = (InAppActivity) firstValue;
                    androidx.fragment.app.m_2 dialog = (OptionSheet) secondValue;
                    int intValue = ((Integer) firstArg).intValue();
                    SheetOption option = (SheetOption) secondArg;
                    int defaultPlan = InAppActivity.defaultPlan;
                    Intrinsics.checkNotNullParameter(option, "option");
                    // Index 0 opens login and index 1 opens sign-up. Both finish this activity and
                    // slide the next screen in from the right. Any other index only calls S on the
                    // dialog.
                    if (intValue != 0) {
                        if (intValue != 1) {
                            dialog.S(false, false);
                        } else {
                            activity.startActivity(new Intent(activity, (Class<?>) SignupActivity.class));
                            activity.finish();
                            activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                        }
                    } else {
                        activity.startActivity(new Intent(activity, (Class<?>) LoginActivity.class));
                        activity.finish();
                        activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    }
                    return unit;
                }
                case 2: {
                    LanProxyView proxyView = (LanProxyView) firstValue;
                    AppContext context = (AppContext) secondValue;
                    IdentitySummary summary = (IdentitySummary) firstArg;
                    String status = (String) secondArg;
                    Intrinsics.checkNotNullParameter(summary, "summary");
                    String baseline = proxyView.savedUsername;
                    // The view's saved username must be non-null at this point, or this check
                    // throws before anything is compared.
                    Intrinsics.checkNotNullParameter(baseline, "username");
                    // Nothing is checked or written unless the summary succeeded and the status is
                    // null or "applied". Any other status returns Unit silently.
                    if (summary.success && (status == null || status.equals("applied"))) {
                        String userId = AppSettings.getPrefString(context, "userid");
                        // Missing preferences become empty strings, so a null stored value still
                        // compares normally.
                        if (userId == null) {
                            userId = "";
                        }
                        String username = AppSettings.getPrefString(context, "username");
                        if (username == null) {
                            username = "";
                        }
                        gd.h_2 newIdentity = new gd.h_2(userId, username);
                        String summaryUserId = summary.userId;
                        // The stored account must still be the one the summary was issued for
                        if (!newIdentity.equals(new gd.h_2(summaryUserId, baseline))) {
                            throw new IdentityChangedException("identity_changed", 0, 6);
                        }
                        String inviteCode = summary.inviteCode;
                        LanProxyView.checkIdentity(context, proxyView);
                        boolean enabled = AppSettings.enabled;
                        // commit writes synchronously and reports whether the write succeeded. A
                        // false result is turned into a "storage_error" exception instead of being
                        // ignored.
                        if (!context.getSharedPreferences("redgatev2ray", 0).edit().putString("invitcode", inviteCode).commit()) {
                            throw new IdentityChangedException("storage_error", 0, 6);
                        }
                    }
                    return unit;
                }
                default: {
                    SubscriptionActivity activity = (SubscriptionActivity) firstValue;
                    androidx.fragment.app.m_2 dialog = (OptionSheet) secondValue;
                    // Same index mapping as the InAppActivity branch, applied to a
                    // SubscriptionActivity.
                    int intValue = ((Integer) firstArg).intValue();
                    SheetOption option = (SheetOption) secondArg;
                    int requestCode = SubscriptionActivity.requestCode;
                    Intrinsics.checkNotNullParameter(option, "option");
                    if (intValue != 0) {
                        if (intValue != 1) {
                            dialog.S(false, false);
                        } else {
                            activity.startActivity(new Intent(activity, (Class<?>) SignupActivity.class));
                            activity.finish();
                            activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                        }
                    } else {
                        activity.startActivity(new Intent(activity, (Class<?>) LoginActivity.class));
                        activity.finish();
                        activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    }
                    return unit;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
