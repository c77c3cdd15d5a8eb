/*
 * Two-argument callback shared by several screens, with target choosing the branch and arg and
 * extra holding its objects. Branch 0 forwards a picked string. Branch 1 and the default route a
 * login picker choice to the login or signup screen. Branch 2 stores a changed referral code after
 * checking the account identity. Every branch that completes returns Unit, and any exception,
 * checked or not, reaches the caller unchanged.
 */
package app.account;

import android.content.Intent;

import org.galmevex.android.client.ui.InAppActivity;
import org.galmevex.android.client.ui.LoginActivity;
import org.galmevex.android.client.ui.SignupActivity;
import org.galmevex.android.client.ui.SubscriptionActivity;
import org.pelletix.android.client.R;

import app.ads.AppSettings;
import app.ui.LanProxyView;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import login.LoginDialog;
import net.jalvovia.ReferralException;
import net.jalvovia.ReferralSummary;

public final class OptionDispatcher implements Function2 {
    public final int target;
    public final Object arg;
    public final Object extra;

    public OptionDispatcher(int target, Object arg, Object extra) {
        this.target = target;
        this.arg = arg;
        this.extra = extra;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        try {
            Unit unit = Unit.INSTANCE;
            int target = this.target;
            Object extra = this.extra;
            Object arg = this.arg;
            switch (target) {
                case 0:
                    Ref.BooleanRef cancelled = (Ref.BooleanRef) arg;
                    Function1 resultCallback = (Function1) extra;
                    // first must be the picked String and second its Boolean flag; other types
                    // fail the casts.
                    String str = (String) first;
                    boolean booleanValue = ((Boolean) second).booleanValue();
                    // Nothing is delivered once cancelled is set; otherwise the callback gets the
                    // string when the flag is true and null when it is false.
                    if (!cancelled.element) {
                        if (!booleanValue) {
                            str = null;
                        }
                        resultCallback.invoke(str);
                    }
                    break;
                case 1:
                    InAppActivity inAppActivity = (InAppActivity) arg;
                    androidx.fragment.app.DialogFragment picker = (LoginDialog) extra;
                    int intValue = ((Integer) first).intValue();
                    int inAppMode = InAppActivity.defaultPlan;
                    // Choice 0 opens login and choice 1 opens signup, each finishing this activity
                    // and applying the slide animations; any other choice only dismisses the
                    // picker.
                    if (intValue != 0) {
                        if (intValue != 1) {
                            picker.dismiss();
                        } else {
                            inAppActivity.startActivity(new Intent(inAppActivity, SignupActivity.class));
                            inAppActivity.finish();
                            inAppActivity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                        }
                    } else {
                        inAppActivity.startActivity(new Intent(inAppActivity, LoginActivity.class));
                        inAppActivity.finish();
                        inAppActivity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    }
                    break;
                case 2:
                    LanProxyView lanProxyView = (LanProxyView) arg;
                    k.c_2 host = (k.c_2) extra;
                    ReferralSummary referralSummary = (ReferralSummary) first;
                    String status = (String) second;
                    String username = lanProxyView.username;
                    // Storage runs only when the summary reports a changed code and the status is
                    // absent or "applied"; any other status leaves preferences untouched.
                    if (referralSummary.codeChanged && (status == null || status.equals("applied"))) {
                        String storedId = AppSettings.getPrefString(host, "userid");
                        String accountId = storedId == null ? "" : storedId;
                        String storedName = AppSettings.getPrefString(host, "username");
                        String accountName = storedName != null ? storedName : "";
                        // Absent preferences become empty strings before the comparison.
                        Pair stored = new Pair(accountId, accountName);
                        String summaryId = referralSummary.account;
                        // Pair equality compares both parts: the stored pair must equal the
                        // summary's account paired with the view's username. For example stored
                        // ("42", "ann") matches account "42" with username "ann", but account "43"
                        // throws identity_changed.
                        if (!stored.equals(new Pair(summaryId, username))) {
                            throw new ReferralException("identity_changed", 0, 6);
                        }
                        String refCode = referralSummary.refCode;
                        // verifyIdentity runs after the pair check and before the write, so the
                        // code is stored only if it returns normally.
                        LanProxyView.verifyIdentity(host, lanProxyView);
                        boolean prefsFlag = AppSettings.enabled;
                        // commit() writes synchronously and returns whether it succeeded, which
                        // lets a failed write surface as storage_error; apply() would give no
                        // result to check.
                        if (!host.getSharedPreferences("redgatev2ray", 0).edit().putString("invitcode", refCode).commit()) {
                            throw new ReferralException("storage_error", 0, 6);
                        }
                    }
                    break;
                default:
                    // Same routing as branch 1, but from the subscription screen.
                    SubscriptionActivity subscriptionActivity = (SubscriptionActivity) arg;
                    androidx.fragment.app.DialogFragment picker2 = (LoginDialog) extra;
                    int intValue2 = ((Integer) first).intValue();
                    int subscriptionMode = SubscriptionActivity.DEFAULT_INDEX;
                    if (intValue2 != 0) {
                        if (intValue2 != 1) {
                            picker2.dismiss();
                        } else {
                            subscriptionActivity.startActivity(new Intent(subscriptionActivity, SignupActivity.class));
                            subscriptionActivity.finish();
                            subscriptionActivity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                        }
                    } else {
                        subscriptionActivity.startActivity(new Intent(subscriptionActivity, LoginActivity.class));
                        subscriptionActivity.finish();
                        subscriptionActivity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    }
                    break;
            }
            return unit;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
