/*
 * Once the dialog is shown, installs a ClickDispatcher of kind 2, built from the host view, the
 * input field and the dialog, as the click listener of the view at alertDialog.q.i. This replaces
 * whatever listener that view had before the dialog was shown.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import app.account.ClickDispatcher;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final h.g_2 dialog;
    public final LanProxyView host;
    public final EditText inputField;

    public DialogShowListener(h.g_2 alertDialog, LanProxyView lanProxyView, EditText editText) {
        this.dialog = alertDialog;
        this.host = lanProxyView;
        this.inputField = editText;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        h.g_2 alertDialog = this.dialog;
        alertDialog.q.i.setOnClickListener(new ClickDispatcher(this.host, this.inputField, alertDialog, 2));
    }
}
