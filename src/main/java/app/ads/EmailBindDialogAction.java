package app.ads;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public final class EmailBindDialogAction extends vd.h_2 implements ud.a_2 {
    public final int kind;
    public final EditText emailField;
    public final TextView errorView;
    public final TextView hintView;
    public final AlertDialog dialog;
    public final Button confirmButton;

    public EmailBindDialogAction(EditText editText, TextView textView, TextView textView2, Button button, AlertDialog alertDialog, int i) {
        super(0, vd.i.class, "onBindSuccess", "showEmailDialog$onBindSuccess(Landroid/widget/EditText;Landroid/widget/TextView;Landroid/widget/TextView;Landroid/widget/Button;Landroid/app/AlertDialog;)V", 0);
        this.kind = i;
        this.emailField = editText;
        this.errorView = textView;
        this.hintView = textView2;
        this.confirmButton = button;
        this.dialog = alertDialog;
    }

    @Override
    public final Object c() {
        switch (this.kind) {
            case 0:
                EmailBindManager.showBindSuccess(this.emailField, this.errorView, this.hintView, this.confirmButton, this.dialog);
                return hd.t_2.a;
            default:
                EmailBindManager.showBindSuccess(this.emailField, this.errorView, this.hintView, this.confirmButton, this.dialog);
                return hd.t_2.a;
        }
    }
}
