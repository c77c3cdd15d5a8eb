/*
 * Loads more release-journal entries as the user scrolls down. It ignores upward or zero movement,
 * compose mode, a load already running and a reached end. Otherwise it calls loadEntries(false,
 * false) once the bottom of the viewport comes near the end of the content.
 */
package app.ui;

import android.view.View;

import org.galmevex.android.client.ui.ReleaseJournalActivity;

public final class JournalScrollListener implements View.OnScrollChangeListener {

    public final ReleaseJournalActivity activity;

    @Override // android.view.View.OnScrollChangeListener
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        vd.j_2.f(view, "<unused var>");
        // Equal values mean no downward movement, so only scrolling down can start a load.
        if (scrollY <= oldScrollY) {
            return;
        }
        ReleaseJournalActivity releaseJournalActivity = this.activity;
        if (vd.j_2.a(releaseJournalActivity.getScreen(), "compose") || releaseJournalActivity.getLoading()) {
            return;
        }
        View scroll = releaseJournalActivity.scrollView;
        if (scroll == null) {
            // The scroll and body views must be set before scroll events arrive; a null here ends
            // in a thrown exception.
            vd.j_2.k("scroll");
            throw null;
        }
        // Example: a viewport height of 1500 plus scrollY 3000 gives 4500. With a body height of
        // 5000 and dp(180) returning 540, 4500 >= 4460, so a load starts.
        int height = scroll.getHeight() + scrollY;
        View body = releaseJournalActivity.body;
        if (body == null) {
            vd.j_2.k("body");
            throw null;
        }
        // Load more once the viewport is within 180dp of the end of the content
        if (height >= body.getHeight() - releaseJournalActivity.dpToPx(180)) {
            releaseJournalActivity.loadJournal(false, false);
        }
    }

    public JournalScrollListener(ReleaseJournalActivity activity) {
        this.activity = activity;
    }
}
