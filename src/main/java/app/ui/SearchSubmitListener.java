/*
 * Starts the owner's search2 only for editor action 3 (EditorInfo.IME_ACTION_SEARCH) and consumes
 * it by returning true; every other action returns false and gets the default handling.
 */
package app.ui;

import android.view.KeyEvent;
import android.widget.TextView;

public final class SearchSubmitListener implements android.widget.TextView.OnEditorActionListener {
    public final AccountShareView owner;

    public SearchSubmitListener(AccountShareView accountShareView) {
        this.owner = accountShareView;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i != 3) {
            return false;
        }
        this.owner.search();
        return true;
    }
}
