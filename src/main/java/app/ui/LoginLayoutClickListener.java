/*
 * Binds a fixed set of arguments to a click. On each tap it passes the stored action, anchor view,
 * frame, scroll view, item list, two DeviceLoginView values and two floats to the static
 * LoginActivity.handleLayoutClick. The tapped view itself is not passed on; only the values
 * captured at construction reach the handler.
 */
package app.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import org.galmevex.android.client.ui.LoginActivity;

import app.account.DeviceLoginView;

public final class LoginLayoutClickListener implements View.OnClickListener {

    public final int action;

    public final LoginActivity activity;

    public final View anchorView;

    public final DeviceLoginView startState;

    public final DeviceLoginView endState;

    public final ScrollView scrollView;

    public final ArrayList items;

    public final FrameLayout frame;

    public final float startY;

    public final float endY;

    /**
     * Arguments are stored as given, so the items list is the caller's own reference and later
     * changes to it are seen on each click.
     */
    public LoginLayoutClickListener(float startY, float endY, int action, View anchorView, FrameLayout frame, ScrollView scrollView, ArrayList items, DeviceLoginView startState, DeviceLoginView endState, LoginActivity activity) {
        this.action = action;
        this.activity = activity;
        this.anchorView = anchorView;
        this.startState = startState;
        this.endState = endState;
        this.scrollView = scrollView;
        this.items = items;
        this.frame = frame;
        this.startY = startY;
        this.endY = endY;
    }

    @Override
    public final void onClick(View view) {
        LoginActivity.handleLayoutClick(this.startY, this.endY, this.action, this.anchorView, this.frame, this.scrollView, this.items, this.startState, this.endState, this.activity);
    }
}
