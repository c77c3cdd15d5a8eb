/*
 * An action label in a member row's swipe drawer: closes the drawer (content slides back, actions hidden), then
 * runs the row's action (pause or resume, remove).
 */
package app.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public final class LayoutToggleListener implements View.OnClickListener {
    public final ud.a_2 operation;
    public final vd.r_2 open;
    public final FrameLayout content;
    public final float actionOffset;
    public final LinearLayout actions;

    public LayoutToggleListener(ud.a_2 operation, vd.r_2 open, FrameLayout content, float actionOffset, LinearLayout actions) {
        this.operation = operation;
        this.open = open;
        this.content = content;
        this.actionOffset = actionOffset;
        this.actions = actions;
    }

    @Override
    public final void onClick(View view) {
        AccountShareView.setSwipeOpen(this.open, this.content, this.actionOffset, this.actions, false);
        this.operation.c();
    }
}
