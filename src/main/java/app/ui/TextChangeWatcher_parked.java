/*
 * The default case (mode 1) of TextChangeWatcher, whose constructor stands only in a parked file (AccountShareView,
 * search field clear button), moved out unchanged; it moves back into TextChangeWatcher when its caller joins the build.
 * Not compiled: the locals are those of TextChangeWatcher.onTextChanged.
 */
package app.ui;

import android.widget.ImageButton;

import checks.Intrinsics;
import text.StringUtils;

final class TextChangeWatcher_parked {
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (currentMode) {
            default:
                ImageButton clearButton = (ImageButton) callback;
                AccountShareView shareView = (AccountShareView) view;
                clearButton.setVisibility((!shareView.searchField.hasFocus() || charSequence == null || charSequence.length() == 0) ? 8 : 0);
                String query = StringUtils.trim(String.valueOf(charSequence)).toString();
                String str = shareView.pendingQuery;
                if (str != null && !str.equals(query)) {
                    shareView.pendingQuery = null;
                    shareView.handler.post(new SwitchRunnable(shareView, 3));
                }
                if (shareView.loading) {
                    return;
                }
                if (shareView.searchQuery.length() > 0 && !Intrinsics.areEqual(query, shareView.searchQuery)) {
                    shareView.resetMembers();
                    shareView.handler.post(new SwitchRunnable(shareView, 4));
                    return;
                }
                return;
        }
    }
}
