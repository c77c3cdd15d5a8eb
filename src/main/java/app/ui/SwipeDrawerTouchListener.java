/*
 * Lets a horizontal swipe slide the content frame aside to reveal a drawer panel. A down event
 * records the start point. A move of more than 16 dp that is more horizontal than vertical starts
 * a drag, which makes the panel visible and translates the content. Up or cancel hands off to
 * AccountShareView.setSwipeOpen, which settles the drawer open or closed. The shared state's o
 * flag marks whether the drawer is open and offsets the drag to match.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public final class SwipeDrawerTouchListener implements View.OnTouchListener {
    public final float range;
    public final AccountShareView host;
    public final FrameLayout content;
    public final vd.r_2 state;
    public final LinearLayout panel;
    public float downX;
    public float downY;
    public boolean dragging;

    public SwipeDrawerTouchListener(AccountShareView accountShareView, LinearLayout linearLayout, FrameLayout frameLayout, vd.r_2 booleanRef, float f) {
        this.host = accountShareView;
        this.panel = linearLayout;
        this.content = frameLayout;
        this.state = booleanRef;
        this.range = f;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        vd.j_2.f(view, "view");
        vd.j_2.f(motionEvent, "event");
        // The sign flips for right-to-left layout (1 is LAYOUT_DIRECTION_RTL), so f2 is positive
        // for leftward movement in left-to-right layouts and for rightward movement in
        // right-to-left layouts.
        int i = view.getLayoutDirection() == 1 ? 1 : -1;
        float rawX = motionEvent.getRawX() - this.downX;
        float direction = i;
        float f2 = rawX * direction;
        int actionMasked = motionEvent.getActionMasked();
        if (actionMasked != 0) {
            FrameLayout frameLayout = this.content;
            LinearLayout drawer = this.panel;
            AccountShareView accountShareView = this.host;
            float f3 = this.range;
            vd.r_2 state = this.state;
            if (actionMasked != 1) {
                if (actionMasked == 2) {
                    // A drag starts once, after more than 16 dp of logical travel that exceeds the
                    // vertical travel; from then on the parent is told not to intercept the
                    // gesture.
                    if (!this.dragging && Math.abs(f2) > accountShareView.dp(16) && Math.abs(f2) > Math.abs(motionEvent.getRawY() - this.downY)) {
                        this.dragging = true;
                        drawer.setVisibility(0);
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (this.dragging) {
                        // When the drawer is open the range is added, so the drag starts from the
                        // open position; for example, range 300 and f2 -50 pass 250 to fa.b_2.f.
                        frameLayout.setTranslationX(fa.b_2.f(f2 + (state.o ? f3 : 0.0f), 0.0f, f3) * direction);
                    }
                    return this.dragging;
                }
                if (actionMasked != 3) {
                    return this.dragging;
                }
            }
            boolean wasDragging = this.dragging;
            if (!wasDragging && !state.o) {
                return false;
            }
            // The drawer opens only after a real drag, more than 32 dp of logical translation and
            // an up rather than a cancel; a tap on an open drawer closes it.
            AccountShareView.setSwipeOpen(state, frameLayout, f3, drawer, wasDragging && frameLayout.getTranslationX() * direction > accountShareView.dp(32) && motionEvent.getActionMasked() != 3);
            view.getParent().requestDisallowInterceptTouchEvent(false);
            view.setPressed(false);
            return true;
        }
        this.downX = motionEvent.getRawX();
        this.downY = motionEvent.getRawY();
        this.dragging = false;
        return this.dragging;
    }
}
