/*
 * Long-click listener for a release-journal row that hands the row's label and JSON entry to the
 * activity's onEntryLongClick.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.galmevex.android.client.ui.ReleaseJournalActivity;

public final class ReleaseJournalLongClickListener implements View.OnLongClickListener {
    public final ReleaseJournalActivity activity;
    public final JSONObject entry;
    public final TextView label;

    public ReleaseJournalLongClickListener(ReleaseJournalActivity activity, TextView label, JSONObject entry) {
        this.activity = activity;
        this.label = label;
        this.entry = entry;
    }

    @Override
    public final boolean onLongClick(View it) {
        this.activity.showReportMenu(this.label, this.entry);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
