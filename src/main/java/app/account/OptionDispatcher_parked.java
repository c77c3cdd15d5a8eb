/*
 * Case 1 (InAppActivity's login choice) and the default (SubscriptionActivity's login choice) of
 * OptionDispatcher, whose constructors stand nowhere in the build (those screens build no
 * OptionDispatcher; picker.OptionPickerDialog and their DEFAULT_MODE exist in no compiled file),
 * moved out unchanged; each moves back into OptionDispatcher when its caller joins the build.
 * Not compiled.
 */
package app.account;

import android.content.Intent;

import org.galmevex.android.client.ui.InAppActivity;
import org.galmevex.android.client.ui.LoginActivity;
import org.galmevex.android.client.ui.SignupActivity;
import org.galmevex.android.client.ui.SubscriptionActivity;
import org.pelletix.android.client.R;

import picker.OptionPickerDialog;

final class OptionDispatcher_parked {
    public final Object invoke(Object first, Object second) {
            switch (target) {
                case 1:
                    InAppActivity inAppActivity = (InAppActivity) arg;
                    androidx.fragment.app.m_2 picker = (OptionPickerDialog) extra;
                    int intValue = ((Integer) first).intValue();
                    int inAppMode = InAppActivity.DEFAULT_MODE;
                    if (intValue != 0) {
                        if (intValue != 1) {
                            picker.X(false, false);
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
                default:
                    SubscriptionActivity subscriptionActivity = (SubscriptionActivity) arg;
                    androidx.fragment.app.m_2 picker2 = (OptionPickerDialog) extra;
                    int intValue2 = ((Integer) first).intValue();
                    int subscriptionMode = SubscriptionActivity.DEFAULT_MODE;
                    if (intValue2 != 0) {
                        if (intValue2 != 1) {
                            picker2.X(false, false);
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
    }
}
