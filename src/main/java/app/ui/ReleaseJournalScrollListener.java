/*
 * Scroll listener that calls loadJournal(false, false) on its ReleaseJournalActivity when a
 * downward scroll brings the visible bottom near the end of the body. It acts only when
 * ud.j_2.a(screen, "compose") is false and neither loading nor loadFailed is set, so no extra load
 * starts while one is running or after a failure.
 */
package app.ui;

import android.view.View;

import org.galmevex.android.client.ui.ReleaseJournalActivity;

public final class ReleaseJournalScrollListener implements View.OnScrollChangeListener {
    public final ReleaseJournalActivity activity;

    public ReleaseJournalScrollListener(ReleaseJournalActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int defaultIndex = ReleaseJournalActivity.defaultIndex;
        ud.j_2.f(view, "<unused var>");
        // Only downward moves count; scrolling up or a zero change never triggers a load.
        if (scrollY > oldScrollY) {
            ReleaseJournalActivity activity = this.activity;
            if (!ud.j_2.a(activity.screen, "compose") && !activity.loading && !activity.loadFailed) {
                View scrollView = activity.scrollView;
                // A null view goes to ud.j_2.k with its name, and the following throw null raises
                // a NullPointerException if that call returns.
                if (scrollView == null) {
                    ud.j_2.k("scroll");
                    throw null;
                }
                // Visible bottom in content coordinates: for example a height of 1000 at scrollY
                // 2900 gives 3900, and with a body of 4000 where dp(180) returns 480, 3900 is at
                // least 3520, so a load starts.
                int scrollViewBottom = scrollView.getHeight() + scrollY;
                View bodyLayout = activity.bodyLayout;
                if (bodyLayout == null) {
                    ud.j_2.k("body");
                    throw null;
                }
                // Load more entries when the bottom is within 180dp of the end
                if (scrollViewBottom >= bodyLayout.getHeight() - activity.dp(180)) {
                    activity.loadJournal(false, false);
                    return;
                }
            }
        }
    }
}
