/*
 * Runnable that leaves the host LoginHandler's activity for another screen. Destination 0 opens
 * HomeActivity after refreshing the cached user id, and any other value opens LoginActivity. Both
 * paths start the new activity as a fresh task, finish the current one and apply a slide
 * transition.
 */
package app.ads;

import android.app.Activity;
import android.content.Intent;

import app.account.SessionKey;

import org.galmevex.android.client.ui.HomeActivity;
import org.galmevex.android.client.ui.LoginActivity;
import org.pelletix.android.client.R;

public final class ScreenNavigator implements Runnable {
    public final int destination;
    public final LoginHandler host;

    public ScreenNavigator(LoginHandler host, int destination) {
        this.destination = destination;
        this.host = host;
    }

    @Override
    public final void run() {
        int destination = this.destination;
        LoginHandler host = this.host;
        switch (destination) {
            case 0: {
                String cachedUserId = SessionKey.cachedUserId;
                Activity activity = host.activity;
                vd.j_2.f(activity, "context");
                String key = SessionKey.buildSessionKey(activity);
                // The built key replaces cachedUserId only when it is non-null and not already
                // listed in pendingRequests; otherwise the old value stays.
                if (key != null && !SessionKey.pendingRequests.contains(key)) {
                    SessionKey.cachedUserId = key;
                }
                Intent intent = new Intent(activity, HomeActivity.class);
                // An approval code from the launching intent is forwarded, so it survives the
                // switch to the home screen.
                String stringExtra = activity.getIntent().getStringExtra("device_login_approval_code");
                if (stringExtra != null) intent.putExtra("device_login_approval_code", stringExtra);
                // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
                intent.setFlags(268468224);
                activity.startActivity(intent);
                // The current activity is finished right after the start, so it does not stay
                // behind the new task.
                activity.finish();
                // The transition is overridden after finish, so the slide plays for this switch.
                activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                return;
            }
            // Every destination other than 0 ends on the login screen.
            default: {
                Intent intent = new Intent(host.activity, LoginActivity.class);
                // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
                intent.setFlags(268468224);
                Activity activity = host.activity;
                activity.startActivity(intent);
                activity.finish();
                activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                return;
            }
        }
    }
}
