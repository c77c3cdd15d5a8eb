/*
 * Opens the comment menu for one journal item when its view is long-pressed, anchored to the
 * item's title view.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.galmevex.android.client.ui.ReleaseJournalActivity;

public final class JournalLongClickHandler
        implements View.OnLongClickListener {
    public final ReleaseJournalActivity activity;
    public final TextView titleView;
    public final JSONObject item;
    @Override
    public final boolean onLongClick(View view) {
        int defaultIndex = ReleaseJournalActivity.defaultIndex;
        activity.showCommentMenu(titleView, item);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
    public JournalLongClickHandler(ReleaseJournalActivity release,
            TextView titleView, JSONObject item) {
        this.activity = release;
        this.titleView = titleView;
        this.item = item;
    }
}
