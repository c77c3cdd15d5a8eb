/*
 * Touch listener that tells a horizontal swipe from a tap, using press coordinates saved in the
 * shared float holders downX and downY. A left swipe shows the container and a right swipe hides
 * it, and the parent is kept from intercepting while the swipe lasts. A release that stays near
 * the press point becomes performClick. Down, up and move events return true so the view keeps the
 * gesture, while cancel and other actions return false.
 */
package app.home;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public final class SwipeTouchListener implements View.OnTouchListener {
    public final LinearLayout container;
    public final xd.t_2 downX;
    public final xd.t_2 downY;
    public final AccountLookup owner;

    public SwipeTouchListener(xd.t_2 floatRef, xd.t_2 floatRef2, AccountLookup accountLookup, LinearLayout linearLayout) {
        this.downX = floatRef;
        this.downY = floatRef2;
        this.owner = accountLookup;
        this.container = linearLayout;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getActionMasked();
        xd.t_2 downX = this.downX;
        xd.t_2 downY = this.downY;
        if (action == 0) {
            downX.o = motionEvent.getX();
            downY.o = motionEvent.getY();
        } else if (action != 1) {
            if (action != 2) {
                if (action == 3) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
            float dx = motionEvent.getX() - downX.o;
            float dy = motionEvent.getY() - downY.o;
            // horizontal swipe: show the container when swiping left, hide it otherwise
            if (Math.abs(dx) > this.owner.dpToPx(18) && Math.abs(dx) > Math.abs(dy)) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                // 0 and 8 are View.VISIBLE and View.GONE; the visibility can flip back and forth
                // within one drag as dx changes sign.
                int i = dx < 0.0f ? 0 : 8;
                this.container.setVisibility(i);
            }
        } else {
            view.getParent().requestDisallowInterceptTouchEvent(false);
            // a release close to the press point counts as a tap
            if (Math.abs(motionEvent.getX() - downX.o) < this.owner.dpToPx(12)
                    && Math.abs(motionEvent.getY() - downY.o) < this.owner.dpToPx(12)) {
                view.performClick();
            }
        }
        return true;
    }
}
