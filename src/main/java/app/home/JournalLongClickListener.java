/*
 * A long-press listener that opens the item menu for one journal entry, using the activity, the
 * entry's label and its JSON item held from construction.
 */
package app.home;

import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.galmevex.android.client.ui.ReleaseJournalActivity;

public final class JournalLongClickListener implements View.OnLongClickListener {
    public final ReleaseJournalActivity activity;

    public final JSONObject item;

    public final TextView label;

    public JournalLongClickListener(final ReleaseJournalActivity activity, final TextView label, final JSONObject item) {
        this.activity = activity;
        this.label = label;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(final View view) {
        final int screenId = ReleaseJournalActivity.SCREEN_ID;
        // Returning true marks the long press as consumed, so no ordinary click follows it.
        this.activity.showItemMenu(this.label, this.item);
        return true;
    }
}
