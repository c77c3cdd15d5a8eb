/*
 * A merged callback group bound to an activity; kinds 11 (SubscriptionActivity) and 9
 * (InAppActivity) are the login prompt's choice (LoginDialog): 0 opens LoginActivity, 1 opens
 * SignupActivity, each
 * closing this screen with the forward slide; any other choice (continue) leaves the screen as
 * it is.
 */
package app.tasks;

import android.app.Activity;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.galmevex.android.client.ui.LoginActivity;
import org.galmevex.android.client.ui.SignupActivity;
import org.pelletix.android.client.R;

public final class ActivityCallback implements Function1<Object, Object> {
    public final int kind;
    public final Activity activity;

    public ActivityCallback(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object choice) {
        int index = (Integer) choice;
        if (index == 0 || index == 1) {
            activity.startActivity(new Intent(activity, index == 0 ? LoginActivity.class : SignupActivity.class));
            activity.finish();
            activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        }
        return Unit.INSTANCE;
    }
}
