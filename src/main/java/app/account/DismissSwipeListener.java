/*
 * Detects a leftward swipe on a view and then asks AccountManagementActivity to confirm revoking
 * the device described by the payload. A press records its x position in a shared FloatHolder. A
 * release compares against that position.
 */
package app.account;

import android.view.MotionEvent;
import android.view.View;

import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;

import refs.FloatHolder;

public final class DismissSwipeListener implements View.OnTouchListener {
    public final FloatHolder downX;
    public final AccountManagementActivity activity;
    public final JSONObject payload;
    public final boolean flag;

    public DismissSwipeListener(
            FloatHolder floatHolder,
            AccountManagementActivity accountManagementActivity,
            JSONObject jSONObject,
            boolean z) {
        this.downX = floatHolder;
        this.activity = accountManagementActivity;
        this.payload = jSONObject;
        this.flag = z;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent event) {
        int actionMasked = event.getActionMasked();
        FloatHolder floatHolder = this.downX;
        // ACTION_DOWN (0) stores the start x. ACTION_UP (1) checks the distance. Moves and other
        // actions are ignored.
        if (actionMasked != 0) {
            if (actionMasked == 1
                    && (floatHolder.value - event.getX()) > this.activity.dp(70)) {
                this.activity.confirmRevoke(this.payload, this.flag);
                return true;
            }
        } else {
            floatHolder.value = event.getX();
        }
        // Returning false leaves every event except a triggering release to the view's own
        // handling, such as taps.
        return false;
    }
}
