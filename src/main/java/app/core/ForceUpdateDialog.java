/*
 * Shows a full-width dialog that back and outside taps cannot dismiss, with body and button text
 * taken from a ForceUpdateDirective read from directiveSource and string resources as defaults.
 * The constructor binds the views, then applyDirective fills them, and only then is the click
 * listener set on the update button. applyDirective can run again to refresh the text; the error
 * line is hidden whenever the directive differs from the one last applied.
 */
package app.core;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.ui.HomeActionHandler;
import app.ui.HomeClickListener;
import app.ui.HomeStartupTask;
import org.galmevex.android.client.ui.HomeActivity;
import org.pelletix.android.client.R;

public final class ForceUpdateDialog extends Dialog {
    public static final int NO_STYLE = 0;
    public final HomeActivity activity;
    public final td.a_2 directiveSource;
    public final td.b_2 updateHandler;
    public final TextView bodyView;
    public final TextView errorView;
    public final Button updateButton;
    public ForceUpdateDirective directive;
    public boolean ready;

    public ForceUpdateDialog(HomeActivity homeActivity) {
        super(homeActivity);
        this.activity = homeActivity;
        this.directiveSource = new HomeStartupTask(homeActivity, 6);
        this.updateHandler = new HomeActionHandler(homeActivity, 8);
        // Feature 1 removes the title bar; the transparent background and MATCH_PARENT by
        // WRAP_CONTENT layout let the custom layout span the width.
        requestWindowFeature(1);
        setContentView(R.layout.update_dialog);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        Window window2 = getWindow();
        if (window2 != null) {
            window2.setLayout(-1, -2);
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        View findViewById = findViewById(R.id.confirmBody);
        ud.j_2.e(findViewById, "findViewById(...)");
        this.bodyView = (TextView) findViewById;
        View findViewById2 = findViewById(R.id.confirmError);
        ud.j_2.e(findViewById2, "findViewById(...)");
        this.errorView = (TextView) findViewById2;
        View findViewById3 = findViewById(R.id.btnupdate);
        ud.j_2.e(findViewById3, "findViewById(...)");
        Button button = (Button) findViewById3;
        this.updateButton = button;
        // Views must be bound before this call because applyDirective writes into them.
        applyDirective();
        button.setOnClickListener(new HomeClickListener(6, this));
    }

    public final void applyDirective() {
        ForceUpdateDirective forceUpdateDirective = (ForceUpdateDirective) directiveSource.c();
        String str = forceUpdateDirective.body;
        // Each text falls back to its string resource when sg.g_2.d0 returns true for it.
        boolean bodyBlank = sg.g_2.d0(str);
        HomeActivity homeActivity = this.activity;
        if (bodyBlank) {
            str = homeActivity.getString(R.string.force_update_body);
            ud.j_2.e(str, "getString(...)");
        }
        // The body goes through sg.o_2.R twice, first with the literal backslash sequence \r\n and
        // then with \n, each paired with a real newline.
        this.bodyView.setText(
                sg.o_2.R(sg.o_2.R(str, "\\r\\n", "\n"), "\\n", "\n"));
        String str2 = forceUpdateDirective.button;
        if (sg.g_2.d0(str2)) {
            str2 = homeActivity.getString(R.string.force_update_button);
            ud.j_2.e(str2, "getString(...)");
        }
        this.updateButton.setText(str2);
        // On the first call directive is null, so the error view starts hidden (8 is GONE);
        // applying an equal directive again leaves it as it is.
        if (!forceUpdateDirective.equals(this.directive)) {
            this.errorView.setVisibility(8);
        }
        this.directive = forceUpdateDirective;
    }
}
