/*
 * Touch listener that tells taps from horizontal swipes, keeping the down position in the shared
 * holders startX and startY. A drag longer than 18 dp that is more horizontal than vertical claims
 * the gesture from the parent and shows or hides the menu. An up within 12 dp of the down point on
 * both axes is treated as a click.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public final class SwipeTouchListener implements View.OnTouchListener {
    public final ud.s_2 startX;
    public final ud.s_2 startY;
    public final MembershipApi owner;
    public final LinearLayout menu;

    public SwipeTouchListener(ud.s_2 startX, ud.s_2 startY, MembershipApi owner, LinearLayout menu) {
        this.startX = startX;
        this.startY = startY;
        this.owner = owner;
        this.menu = menu;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            // Action codes are the MotionEvent constants: 0 down, 1 up, 2 move, 3 cancel.
            case 0:
                this.startX.o = event.getX();
                this.startY.o = event.getY();
                break;
            case 1:
                // Up and cancel let the parent intercept again, undoing any claim made during a
                // move.
                view.getParent().requestDisallowInterceptTouchEvent(false);
                if (Math.abs(event.getX() - this.startX.o) < this.owner.dp(12) && Math.abs(event.getY() - this.startY.o) < this.owner.dp(12)) {
                    view.performClick();
                }
                break;
            case 2:
                float deltaX = event.getX() - this.startX.o;
                float deltaY = event.getY() - this.startY.o;
                // A mostly horizontal swipe shows (left) or hides (right) the menu
                if (Math.abs(deltaX) > this.owner.dp(18) && Math.abs(deltaX) > Math.abs(deltaY)) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    // 8 is View.GONE and 0 is View.VISIBLE: a leftward drag shows the menu, a
                    // rightward one hides it.
                    int visibility = !(deltaX < 0.0F) ? 8 : 0;
                    this.menu.setVisibility(visibility);
                }
                break;
            case 3:
                view.getParent().requestDisallowInterceptTouchEvent(false);
                // Cancel and unlisted actions return false, leaving them unconsumed.
                return false;
            default:
                return false;
        }

        // Returning true for the down event keeps the following move and up events coming to this
        // listener.
        return true;
    }
}
