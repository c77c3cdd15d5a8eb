/*
 * Handles the result of a choice or callback, with kind deciding how first, second and the two
 * arguments are cast. Kind 0 forwards dialog text to a callback. Kind 1 and any other kind route
 * an InAppActivity or SubscriptionActivity choice to login, signup or the dialog. Kind 2 saves a
 * referral invite code after checking the signed-in identity. Exceptions from any branch reach the
 * caller unchanged through rethrow$.
 */
package app.account;

import android.content.Intent;

import org.galmevex.android.client.ui.InAppActivity;
import org.galmevex.android.client.ui.LoginActivity;
import org.galmevex.android.client.ui.SignupActivity;
import org.galmevex.android.client.ui.SubscriptionActivity;
import org.pelletix.android.client.R;

import app.ads.AppSettings;
import app.home.ProfileFragment;
import app.referral.ReferralException;
import app.referral.ReferralSummary;

public final class ChoiceHandler implements wd.c_2 {
    public final int kind;
    public final Object first;
    public final Object second;

    public ChoiceHandler(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object C(Object value, Object extra) {
        try {
            jd.t_2 unit = jd.t_2.a;
            switch (kind) {
                case 0:
                    {
                        xd.s_2 done = (xd.s_2) first;
                        wd.b_2 callback = (wd.b_2) second;
                        String text = (String) value;
                        boolean accepted = (Boolean) extra;
                        // Nothing is forwarded once done.o is set. Otherwise callback receives the
                        // text when extra is true and null when it is false, so a rejection
                        // arrives as null.
                        if (!done.o) {
                            callback.w(!accepted ? null : text);
                        }
                        return unit;
                    }
                case 1:
                    {
                        InAppActivity activity = (InAppActivity) first;
                        androidx.fragment.app.m_2 dialog = (rc.g_2) second;
                        int choice = (Integer) value;
                        // Choice 0 opens login and 1 opens signup. Any other value only calls
                        // dialog.X(false, false) and leaves the activity open.
                        if (choice != 0) {
                            if (choice != 1) {
                                dialog.X(false, false);
                            } else {
                                activity.startActivity(new Intent(activity, SignupActivity.class));
                                // The current screen is finished after the next one starts, and
                                // the slide animation set right after finish applies to that
                                // transition.
                                activity.finish();
                                activity.overridePendingTransition(R.anim.anim_slide_in_right,
                                        R.anim.anim_slide_out_left);
                            }
                        } else {
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                            activity.finish();
                            activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                        }
                        return unit;
                    }
                case 2:
                    {
                        ProfileFragment profile = (ProfileFragment) first;
                        k.c_2 activity = (k.c_2) second;
                        ReferralSummary summary = (ReferralSummary) value;
                        String status = (String) extra;
                        String username = profile.username;
                        // Runs only for an active summary whose status is missing or applied;
                        // otherwise nothing is checked or stored.
                        if (summary.active && (status == null || status.equals("applied"))) {
                            // The referral must belong to the account that is signed in now
                            String savedUserId = AppSettings.getPrefString(activity, "userid");
                            // Missing preferences become empty strings. Both sides are built as
                            // jd.h_2 values and compared with equals: the saved userid against
                            // summary.userId, and the saved username against the fragment's
                            // username, not one from the summary. Example: no stored userid gives
                            // an empty id, which differs from a summary id such as 42, so
                            // identity_changed is thrown.
                            String userId = savedUserId == null ? "" : savedUserId;
                            String savedUsername = AppSettings.getPrefString(activity, "username");
                            String currentUsername = savedUsername != null ? savedUsername : "";
                            jd.h_2 saved = new jd.h_2(userId, currentUsername);
                            String summaryUserId = summary.userId;
                            if (!saved.equals(new jd.h_2(summaryUserId, username))) {
                                throw new ReferralException("identity_changed", 0, 6);
                            }
                            String inviteCode = summary.inviteCode;
                            // The profile sync runs before the invite code is written, so a
                            // storage_error leaves the profile already synced.
                            ProfileFragment.syncProfile(activity, profile);
                            // commit returns false when the write fails, and that becomes
                            // storage_error instead of being ignored.
                            if (!activity.getSharedPreferences("redgatev2ray", 0).edit().putString("invitcode", inviteCode).commit()) {
                                throw new ReferralException("storage_error", 0, 6);
                            }
                        }
                        return unit;
                    }
                default:
                    {
                        // Same routing as kind 1, for a SubscriptionActivity.
                        SubscriptionActivity activity = (SubscriptionActivity) first;
                        androidx.fragment.app.m_2 dialog = (rc.g_2) second;
                        int choice = (Integer) value;
                        if (choice != 0) {
                            if (choice != 1) {
                                dialog.X(false, false);
                            } else {
                                activity.startActivity(new Intent(activity, SignupActivity.class));
                                activity.finish();
                                activity.overridePendingTransition(R.anim.anim_slide_in_right,
                                        R.anim.anim_slide_out_left);
                            }
                        } else {
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                            activity.finish();
                            activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                        }
                        return unit;
                    }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
