/*
 * Reacts to text edits in one of two ways, chosen by the mode fixed at construction; only
 * onTextChanged does work. Mode 0 serves the journal screen: each edit sets a fresh random session
 * id, updates a character counter and rechecks the send state. Any other mode serves the share
 * view's search field: it toggles the clear button and resets or reschedules the search when the
 * new query departs from a pending or current one.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.UUID;

import org.galmevex.android.client.ui.ReleaseJournalActivity;

import app.account.UiHelper;

public final class TextChangeWatcher implements TextWatcher {
    public final int mode;
    public final KeyEvent.Callback target;
    public final View view;

    public TextChangeWatcher(KeyEvent.Callback callback, View view, int mode) {
        this.mode = mode;
        this.target = callback;
        this.view = view;
    }

    private final void onEditableAfter(Editable editable) {
    }

    private final void onEditableBefore(Editable editable) {
    }

    private final void onTextChangeEnd(int start, int before, int count, CharSequence charSequence) {
    }

    private final void onTextChangeStart(int start, int before, int count, CharSequence charSequence) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int currentMode = this.mode;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        int currentMode = this.mode;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        int currentMode = this.mode;
        View view = this.view;
        KeyEvent.Callback callback = this.target;
        switch (currentMode) {
            case 0:
                ReleaseJournalActivity activity = (ReleaseJournalActivity) callback;
                String uuid = UUID.randomUUID().toString();
                activity.setSessionId(uuid);
                String text = String.valueOf(charSequence);
                // Counts code points rather than chars, so a surrogate pair counts as 1 toward the
                // 2000 limit; e.g. 2001 code points turn the counter red.
                int codePointCount = text.codePointCount(0, text.length());
                TextView textView = (TextView) view;
                textView.setText(codePointCount + " / 2000");
                // -7829368 is Color.GRAY
                textView.setTextColor(codePointCount > 2000 ? app.account2.WidgetFactoryKt.getDangerRed() : -7829368);
                activity.updateSendState();
                return;
            default:
                android.widget.ImageButton clearButton = (android.widget.ImageButton) callback;
                AccountShareView shareView = (AccountShareView) view;
                // The clear button shows only when the field has focus and the text is non-empty,
                // the same rule FocusChangeListener applies.
                clearButton.setVisibility((!shareView.searchField.hasFocus() || charSequence == null || charSequence.length() == 0) ? 8 : 0);
                String query = tg.g_2.U0(String.valueOf(charSequence)).toString();
                String str = shareView.pendingQuery;
                // A pending query that differs from the new text is dropped and SwitchRunnable
                // mode 3 is posted; this runs before the loading check.
                if (str != null && !str.equals(query)) {
                    shareView.pendingQuery = null;
                    shareView.handler.post(new SwitchRunnable(shareView, 3));
                }
                // While loading, the current search is left as it is.
                if (shareView.loading) {
                    return;
                }
                // An active search whose query no longer equals the new text clears the members
                // and posts SwitchRunnable mode 4; an empty searchQuery never triggers this.
                if (shareView.searchQuery.length() > 0 && !query.equals(shareView.searchQuery)) {
                    shareView.resetMembers();
                    shareView.handler.post(new SwitchRunnable(shareView, 4));
                    return;
                }
                return;
        }
    }
}
