/*
 * Builds an indefinite snackbar on a HomeActivity that asks the user to update, and queues it with
 * the shared SnackbarManager. show() climbs the view tree to find a host group and inflates a
 * Material or design content layout, chosen by two theme attributes. It then sets the message, the
 * action button and its color, and routes button clicks through ActionClickListener to a
 * HomeClickListener built with the activity and 10. Finally it works out a duration and, under the
 * manager's lock, either queues the bar as the next record or refreshes it if it is already
 * current.
 */
package app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.SnackbarContentLayout;

import org.galmevex.android.client.ui.HomeActivity;
import org.pelletix.android.client.R;

import popup.SnackbarManager;
import snackbar.ActionClickListener;
import snackbar.BaseTransientBar;
import snackbar.Callback;
import snackbar.SnackbarRecord;

/**
 * Shows an indefinite snackbar that prompts the user to update the app.
 */
public final class AppUpdateSnackbar {

    public final HomeActivity activity;

    public AppUpdateSnackbar(HomeActivity activity) {
        this.activity = activity;
    }

    public void show() {
        // The walk starts at the content view itself, so if that view is a FrameLayout it is taken
        // on the first pass.
        View view = activity.findViewById(android.R.id.content); // root view
        CharSequence text = view.getResources().getText(R.string.appupdate_msg);

        // Walk up to a CoordinatorLayout, else the content frame or the outermost FrameLayout.
        ViewGroup group = null;
        // A CoordinatorLayout or the frame with the content id stops the climb at once. Any other
        // FrameLayout is only remembered and is replaced by higher ones, so the outermost one
        // wins.
        do {
            if (view instanceof CoordinatorLayout) {
                group = (ViewGroup) view;
                break;
            }
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    group = (ViewGroup) view;
                    break;
                }
                group = (ViewGroup) view;
            }
            // A parent that is not a View, which includes null at the top of the hierarchy, ends
            // the loop.
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                view = (View) parent;
            } else {
                view = null;
            }
        } while (view != null);
        // This is reached only when no CoordinatorLayout or FrameLayout lies on the chain.
        if (group == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }

        Context context = group.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        TypedArray array = context.obtainStyledAttributes(BaseTransientBar.SNACKBAR_BUTTON_STYLE_ATTRS);
        // Both resource ids are read before recycle(), so the TypedArray is not touched after it
        // is released.
        int buttonStyle = array.getResourceId(0, -1);
        int textViewStyle = array.getResourceId(1, -1);
        array.recycle();
        // The Material layout is used only when both attributes resolve to something other than
        // -1. The view is inflated with attachToRoot false, and the same content object is passed
        // to the bar twice.
        SnackbarContentLayout content = (SnackbarContentLayout) inflater.inflate(buttonStyle != -1 && textViewStyle != -1
                ? R.layout.mtrl_layout_snackbar_include : R.layout.design_layout_snackbar_include, group, false);
        BaseTransientBar snackbar = new BaseTransientBar(context, group, content, content);
        ((SnackbarContentLayout) snackbar.view.getChildAt(0)).getMessageView().setText(text);
        // -2: shown until dismissed
        snackbar.duration = -2;

        HomeClickListener listener = new HomeClickListener(activity, 10);
        CharSequence actionText = context.getText(R.string.appupdate_btn);
        Button actionView = ((SnackbarContentLayout) snackbar.view.getChildAt(0)).getActionView();
        // An empty or null label hides the button and clears its listener. The resulting hasAction
        // value also feeds the accessibility flags below.
        if (!TextUtils.isEmpty(actionText)) {
            snackbar.hasAction = true;
            actionView.setVisibility(View.VISIBLE);
            actionView.setText(actionText);
            actionView.setOnClickListener(new ActionClickListener(snackbar, listener));
        } else {
            actionView.setVisibility(View.GONE);
            actionView.setOnClickListener(null);
            snackbar.hasAction = false;
        }
        // The color is applied even when the button is hidden.
        int color = activity.getColor(R.color.colorPrimary);
        ((SnackbarContentLayout) snackbar.view.getChildAt(0)).getActionView().setTextColor(color);

        // Hand the snackbar to the manager with the duration adjusted for accessibility.
        SnackbarManager manager = SnackbarManager.getInstance();
        AccessibilityManager accessibilityManager = snackbar.accessibilityManager;
        int duration = -2;
        int requested = snackbar.duration;
        // Only a requested value other than -2 is adjusted. Any other value keeps the indefinite
        // -2.
        if (requested != -2) {
            if (Build.VERSION.SDK_INT >= 29) {
                // 1 | 2: icons and text, 4: controls
                duration = accessibilityManager.getRecommendedTimeoutMillis(requested, (snackbar.hasAction ? 4 : 0) | 3);
            } else if (!snackbar.hasAction || !accessibilityManager.isTouchExplorationEnabled()) {
                // Below API 29, a bar with an action and touch exploration on stays at -2, so it
                // does not time out before the button can be reached.
                duration = requested;
            }
        }
        Callback callback = snackbar.managerCallback;
        synchronized (manager.lock) {
            // When this callback is not current, its queued record is reused with the new
            // duration, or a new record replaces whatever was next.
            if (!manager.isCurrentSnackbarLocked(callback)) {
                SnackbarRecord next = (SnackbarRecord) manager.nextSnackbar;
                if (next != null && next.callback.get() == callback) {
                    ((SnackbarRecord) manager.nextSnackbar).duration = duration;
                } else {
                    manager.nextSnackbar = new SnackbarRecord(duration, callback);
                }
                SnackbarRecord current = (SnackbarRecord) manager.currentSnackbar;
                // If a current bar exists and cancelling it succeeds, the method returns with this
                // record still waiting as next.
                if (current != null && manager.cancelSnackbarLocked(current, 4)) {
                    return;
                }
                // With no current bar to cancel, the next record is shown right away.
                manager.currentSnackbar = null;
                manager.showNextSnackbarLocked();
                return;
            }
            // When the bar is already current, only its duration changes. Removing the handler
            // messages tied to the record drops the pending timeout before a new one is scheduled.
            SnackbarRecord current = (SnackbarRecord) manager.currentSnackbar;
            current.duration = duration;
            ((Handler) manager.handler).removeCallbacksAndMessages(current);
            manager.scheduleTimeoutLocked((SnackbarRecord) manager.currentSnackbar);
        }
    }
}
