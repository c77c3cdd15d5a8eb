/*
 * Shows a blocking update prompt over the home activity and fills its text from the force-update
 * directive. The constructor sets up the window, looks up the body, error and button views, then
 * calls bindDirective to fill them before the click handler is attached. bindDirective can be
 * called again later to refresh the text from the current directive.
 */
package app.ads;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.account.ClickHandler;
import app.ui.HomeCallback2;
import app.ui.HomeStartupTask;
import org.galmevex.android.client.ui.HomeActivity;
import org.pelletix.android.client.R;

public final class UpdateDialog extends Dialog {
    public static final int FLAG_NONE = 0;
    public final HomeActivity activity;
    public final ud.a_2 directiveProvider;
    public final TextView errorText;
    public boolean handled;
    /**
     * Starts as null, so the first bindDirective always hides the error text.
     */
    public ForceUpdateDirective lastDirective;
    public final ud.b_2 openUri;
    public final TextView bodyText;
    public final Button updateButton;

    public UpdateDialog(HomeActivity homeActivity) {
        super(homeActivity);
        this.activity = homeActivity;
        this.directiveProvider = new HomeStartupTask(homeActivity, 6);
        this.openUri = new HomeCallback2(homeActivity, 8);
        // Requests a window without a title; Android requires this before setContentView.
        requestWindowFeature(1);
        int i2 = FLAG_NONE;
        setContentView(R.layout.update_dialog);
        Window windowB = getWindow();
        if (windowB != null) {
            // Colour 0 is fully transparent, so only the layout's own background is visible.
            windowB.setBackgroundDrawable(new ColorDrawable(i2));
        }
        Window windowB2 = getWindow();
        if (windowB2 != null) {
            // Makes the dialog full width (-1) and as tall as its content (-2).
            windowB2.setLayout(-1, -2);
        }
        // Together with the next line, the back key and taps outside the dialog cannot close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        View viewFindViewById = findViewById(R.id.confirmBody);
        vd.j_2.e(viewFindViewById, "findViewById(...)");
        this.bodyText = (TextView) viewFindViewById;
        View viewFindViewById2 = findViewById(R.id.confirmError);
        vd.j_2.e(viewFindViewById2, "findViewById(...)");
        this.errorText = (TextView) viewFindViewById2;
        View viewFindViewById3 = findViewById(R.id.btnupdate);
        vd.j_2.e(viewFindViewById3, "findViewById(...)");
        this.updateButton = (Button) viewFindViewById3;
        // Has to run after the three view fields are assigned, because bindDirective writes to
        // them.
        bindDirective();
        this.updateButton.setOnClickListener(new ClickHandler(7, this));
    }

    /**
     * Reads a fresh directive from the provider on every call. If the body or button text fails
     * the check, the built-in string resource is used instead.
     */
    public final void bindDirective() {
        ForceUpdateDirective forceUpdateDirective = (ForceUpdateDirective) this.directiveProvider.c();
        String str = forceUpdateDirective.body;
        HomeActivity homeActivity = this.activity;
        if (tg.g_2.A0(str)) {
            str = homeActivity.getString(R.string.force_update_body);
            vd.j_2.e(str, "getString(...)");
        }
        // Escaped line breaks in the body are turned into real ones
        this.bodyText.setText(tg.o_2.o0(tg.o_2.o0(str, "\\r\\n", "\n"), "\\n", "\n"));
        String str2 = forceUpdateDirective.buttonText;
        if (tg.g_2.A0(str2)) {
            str2 = homeActivity.getString(R.string.force_update_button);
            vd.j_2.e(str2, "getString(...)");
        }
        this.updateButton.setText(str2);
        // The error message stays visible when the same directive is bound again and is hidden
        // only when a different one arrives.
        if (!forceUpdateDirective.equals(this.lastDirective)) {
            this.errorText.setVisibility(8);
        }
        this.lastDirective = forceUpdateDirective;
    }
}
