/*
 * Shows a full-width dialog that cannot be cancelled and asks the user to update, filled from the
 * ForceUpdateDirective that directiveSource supplies. The constructor inflates the layout, looks
 * up the body, error and button views, and calls bindDirective before it attaches the click
 * listener. bindDirective can run again later. It compares the new directive with shownDirective
 * to decide whether an earlier error message stays visible.
 */
package app.fault;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import org.galmevex.android.client.ui.HomeActivity;
import org.pelletix.android.client.R;
import vg.g_2;
import vg.o_2;
import wd.a_2;
import wd.b_2;
import xd.k_2;
import app.home.ActionClickListener;
import app.home.HomeActivityCallback;
import app.home.HomeActivitySupplier;

public final class ForceUpdateDialog extends Dialog {

    public static final int INITIAL_STATE = 0;

    public final a_2 directiveSource;

    public final b_2 actionHandler;

    public final HomeActivity activity;

    public final TextView bodyView;

    public final TextView errorView;

    public final Button updateButton;

    /**
     * Holds the last directive bound, and is null until the first bindDirective call.
     */
    public ForceUpdateDirective shownDirective;

    public boolean dismissedFlag;

    public ForceUpdateDialog(HomeActivity activity) {
        super(activity);
        this.activity = activity;
        HomeActivitySupplier source = new HomeActivitySupplier(activity, 6);
        HomeActivityCallback handler = new HomeActivityCallback(activity, 8);
        this.directiveSource = source;
        this.actionHandler = handler;
        // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.update_dialog);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        Window window1 = getWindow();
        if (window1 != null) {
            // A width of -1 is MATCH_PARENT and a height of -2 is WRAP_CONTENT, so the dialog
            // spans the screen width over the transparent background set above.
            window1.setLayout(-1, -2);
        }
        // Neither the back key nor a touch outside the dialog can close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        View view = findViewById(R.id.confirmBody);
        k_2.e(view, "findViewById(...)");
        bodyView = (TextView) view;
        View view1 = findViewById(R.id.confirmError);
        k_2.e(view1, "findViewById(...)");
        errorView = (TextView) view1;
        View view2 = findViewById(R.id.btnupdate);
        k_2.e(view2, "findViewById(...)");
        updateButton = (Button) view2;
        // The three views must be assigned before this call because bindDirective writes to all of
        // them.
        bindDirective();
        updateButton.setOnClickListener(new ActionClickListener(6, this));
    }

    public final void bindDirective() {
        ForceUpdateDirective directive = (ForceUpdateDirective) directiveSource.c();
        String bodyText = directive.body;
        // When g_2.z0 accepts the server body, the bundled force_update_body string replaces it,
        // and the button label below follows the same rule.
        if (g_2.z0(bodyText)) {
            Context context = activity;
            bodyText = context.getString(R.string.force_update_body);
            k_2.e(bodyText, "getString(...)");
        }
        // Turn escaped line breaks from the server into real ones
        String text = o_2.n0(o_2.n0(bodyText, "\\r\\n", "\n"), "\\n", "\n");
        bodyView.setText(text);
        String buttonText = directive.button;
        if (g_2.z0(buttonText)) {
            Context context2 = activity;
            buttonText = context2.getString(R.string.force_update_button);
            k_2.e(buttonText, "getString(...)");
        }
        updateButton.setText(buttonText);
        // The error is hidden (8 is View.GONE) only when the directive changed. On the first call
        // shownDirective is null, so equals returns false and the error starts hidden. Rebinding
        // an equal directive leaves a visible error in place.
        if (!directive.equals(shownDirective)) {
            errorView.setVisibility(8);
        }
        shownDirective = directive;
    }
}
