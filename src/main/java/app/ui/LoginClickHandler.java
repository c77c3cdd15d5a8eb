/*
 * Forwards a tap to LoginActivity.selectTab along with everything captured at construction: the
 * two start coordinates, the action code, the anchor view, the frame, the scroll view, the item
 * list, the QR login panel and the activity. The handler keeps no state of its own and never
 * changes these fields; all of the work happens in selectTab, so one instance can be reused for
 * every tap on the same view.
 */
package app.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import app.account.QrLoginPanel;
import org.galmevex.android.client.ui.LoginActivity;

public final class LoginClickHandler
        implements View.OnClickListener {
    public final ScrollView scrollView;
    public final ArrayList items;
    public final FrameLayout frame;
    public final QrLoginPanel layoutState;
    public final LoginActivity activity;
    public final View anchor;
    public final float startX;
    public final float startY;
    public final int action;
    @Override
    public final void onClick(View view) {
        LoginActivity.selectTab(
            startX, startY, action, anchor, frame,
            scrollView, items, layoutState, activity
        );
    }
    public LoginClickHandler(float startX, float startY, int i,
        View anchor, FrameLayout frame, ScrollView scroll,
        ArrayList items, QrLoginPanel layout, LoginActivity activity) {
        action = i;
        this.activity = activity;
        this.anchor = anchor;
        layoutState = layout;
        this.items = items;
        this.frame = frame;
        scrollView = scroll;
        this.startX = startX;
        this.startY = startY;
    }
}
