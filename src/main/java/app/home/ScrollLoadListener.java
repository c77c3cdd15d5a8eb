/*
 * Scroll listener for ReleaseJournalActivity that asks for the next page through loadMore(false,
 * false) when a downward scroll nears the bottom of body. It does nothing while mode is compose,
 * while a load is running or once all pages are loaded.
 */
package app.home;

import android.view.View;

import org.galmevex.android.client.ui.ReleaseJournalActivity;

public final class ScrollLoadListener implements View.OnScrollChangeListener {
    public final ReleaseJournalActivity activity;

    public ScrollLoadListener(ReleaseJournalActivity releaseJournalActivity) {
        this.activity = releaseJournalActivity;
    }

    @Override
    public final void onScrollChange(View view, int i, int i2, int i3, int i4) {
        // i2 is the new vertical scroll position and i4 the old one, so only downward scrolls are
        // checked.
        if (i2 > i4) {
            ReleaseJournalActivity releaseJournalActivity = this.activity;
            if (!xd.k_2.a(releaseJournalActivity.mode, "compose") && !releaseJournalActivity.loading
                    && !releaseJournalActivity.finished) {
                View scroll = releaseJournalActivity.scroll;
                int visibleBottom = scroll.getHeight() + i2;
                View body = releaseJournalActivity.body;
                // load the next page when scrolled close to the end of the content
                if (visibleBottom >= body.getHeight() - releaseJournalActivity.dp(180)) {
                    releaseJournalActivity.loadMore(false, false);
                }
            }
        }
    }
}
