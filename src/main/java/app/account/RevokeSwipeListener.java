/*
 * Detects a leftward swipe on a view and opens the revoke confirmation for the stored device. The
 * start x lives in the startX.o holder: a press (action 0, ACTION_DOWN) records it and a release
 * (action 1, ACTION_UP) measures how far the finger moved left.
 */
package app.account;

import android.view.MotionEvent;
import android.view.View;

import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;

public final class RevokeSwipeListener implements View.OnTouchListener {
    public final ud.s_2 startX;
    public final AccountManagementActivity activity;
    public final JSONObject device;
    public final boolean confirmed;

    public RevokeSwipeListener(ud.s_2 startX, AccountManagementActivity accountManagementActivity, JSONObject device, boolean confirmed) {
        this.startX = startX;
        this.activity = accountManagementActivity;
        this.device = device;
        this.confirmed = confirmed;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int initialIndex = AccountManagementActivity.initialIndex;
        int actionMasked = motionEvent.getActionMasked();
        ud.s_2 startX = this.startX;
        if (actionMasked != 0) {
            if (actionMasked == 1) {
                // Positive when the finger ends left of its start; example: down at x=300 and up
                // at x=100 give 200, which opens the dialog if dp(70) is below 200.
                float swipeDistance = startX.o - motionEvent.getX();
                AccountManagementActivity accountManagementActivity = this.activity;
                // A left swipe longer than 70dp asks to revoke the device.
                if (swipeDistance > accountManagementActivity.dp(70)) {
                    AccountManagementActivity.showRevokeDeviceConfirm(this.device, this.confirmed, accountManagementActivity);
                    return true;
                }
            }
        } else {
            startX.o = motionEvent.getX();
        }
        // Returning false for other events and for short swipes lets the view handle the event
        // itself, for example as a click.
        return false;
    }
}
