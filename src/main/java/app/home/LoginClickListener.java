/*
 * A click listener that captures a tab's pivot point, mode, views, list, login activity and both
 * QR controllers at construction. On click, it passes them in a fixed order to the static
 * LoginActivity.selectTab. The clicked view argument is ignored, and the stored view is used
 * instead.
 */
package app.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import java.util.List;

import org.galmevex.android.client.ui.LoginActivity;

import app.account.QrLoginViewController;

public final class LoginClickListener implements View.OnClickListener {
    public final ScrollView scroll;

    public final View view;

    public final List list;

    public final FrameLayout frame;

    public final float pivotX;

    public final float pivotY;

    public final int mode;

    public final LoginActivity activity;

    public final QrLoginViewController primaryTask;

    public final QrLoginViewController secondaryTask;

    public LoginClickListener(final float pivotX,
                       final float pivotY,
                       final int mode,
                       final View view,
                       final FrameLayout frame,
                       final ScrollView scroll,
                       final List list,
                       final LoginActivity loginActivity,
                       final QrLoginViewController primaryTask,
                       final QrLoginViewController secondaryTask) {
        this.mode = mode;
        this.activity = loginActivity;
        this.view = view;
        this.primaryTask = primaryTask;
        this.secondaryTask = secondaryTask;
        this.scroll = scroll;
        this.list = list;
        this.frame = frame;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    public final void onClick(final View view) {
        // All ten values are final, so every click replays the same arguments. Only the objects
        // they refer to, such as the list, can have changed since construction.
        LoginActivity.selectTab(this.pivotX, this.pivotY, this.mode, this.view, this.frame, this.scroll, this.list, this.activity, this.primaryTask, this.secondaryTask);
    }
}
