/*
 * Editor-action listener for the code fields: when the submit button is enabled it clicks it,
 * otherwise it moves focus to the first empty field.
 */
package app.account;

import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import org.galmevex.android.client.auth.AccountManagementActivity;

public final class SubmitOnEnterListener implements TextView.OnEditorActionListener {
    public final Button submitButton;
    public final ArrayList inputFields;

    public SubmitOnEnterListener(Button button, ArrayList arrayList) {
        this.submitButton = button;
        this.inputFields = arrayList;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        int mode = AccountManagementActivity.DEFAULT_MODE;
        boolean isEnabled = this.submitButton.isEnabled();
        ArrayList arrayList = this.inputFields;
        if (!isEnabled) {
            // Move focus to the first field that is still empty.
            Iterator it = arrayList.iterator();
            Object emptyField = null;
            while (it.hasNext()) {
                Object next = it.next();
                CharSequence text = ((CodeEditText) next).getText();
                // A null text counts as empty; if no field is empty, focus stays where it is and
                // nothing else happens.
                if (text == null || text.length() == 0) {
                    emptyField = next;
                    break;
                }
            }
            CodeEditText codeEditText = (CodeEditText) emptyField;
            if (codeEditText != null) {
                codeEditText.requestFocus();
            }
        } else {
            this.submitButton.performClick();
        }
        return true;
    }
}
