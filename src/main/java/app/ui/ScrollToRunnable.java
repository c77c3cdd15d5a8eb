/*
 * A runnable that scrolls the release journal's ScrollView to the vertical offset captured at
 * construction. All three action branches do the same scrollTo(0, scrollY), so the action value
 * does not change the result.
 */
package app.ui;

import android.widget.ScrollView;

import org.galmevex.android.client.ui.ReleaseJournalActivity;
import ud.j_2;

public final class ScrollToRunnable implements Runnable {
    public final ReleaseJournalActivity activity;
    public final int scrollY;
    public final int action;

    public ScrollToRunnable(ReleaseJournalActivity activity, int scrollY, int action) {
        this.action = action;
        this.activity = activity;
        this.scrollY = scrollY;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                ScrollView scroll = this.activity.scrollView;
                // If scrollView has not been assigned, j_2.k is called with the field name. The
                // throw null after it means the method never goes on to scroll.
                if (scroll == null) {
                    j_2.k("scroll");
                    throw null;
                }
                // The horizontal offset stays 0, so only the vertical position changes.
                scroll.scrollTo(0, this.scrollY);
                return;
            case 1:
                ScrollView scroll2 = this.activity.scrollView;
                if (scroll2 == null) {
                    j_2.k("scroll");
                    throw null;
                }
                scroll2.scrollTo(0, this.scrollY);
                return;
            default:
                ScrollView scroll3 = this.activity.scrollView;
                if (scroll3 == null) {
                    j_2.k("scroll");
                    throw null;
                }
                scroll3.scrollTo(0, this.scrollY);
                return;
        }
    }
}
