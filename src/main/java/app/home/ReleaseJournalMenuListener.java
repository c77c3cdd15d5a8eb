/*
 * Handles a menu item on a journal entry, in two modes set by constructor. Mode 0 opens a report
 * dialog with four reasons. Mode 1 opens a confirmation dialog whose confirm action is a
 * JournalBlockAction. In the report case, postId is compared with the activity's generation and
 * authorName with its current key, so a menu built for older content does nothing.
 */
package app.home;

import android.view.MenuItem;

import com.google.android.gms.internal.ads.y5_2;

import java.util.ArrayList;

import app.account.AuthUiKt;
import org.galmevex.android.client.ui.ReleaseJournalActivity;
import org.pelletix.android.client.R;

public final class ReleaseJournalMenuListener implements MenuItem.OnMenuItemClickListener {
    public final ReleaseJournalActivity activity;
    public final int mode;
    public final int postId;
    public final String authorName;
    public final long threadId;

    public ReleaseJournalMenuListener(int postId, ReleaseJournalActivity releaseJournalActivity, String authorName, long threadId) {
        this.mode = 0;
        this.postId = postId;
        this.activity = releaseJournalActivity;
        this.authorName = authorName;
        this.threadId = threadId;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int currentMode = this.mode;
        int postId = this.postId;
        long threadId = this.threadId;
        ReleaseJournalActivity releaseJournalActivity = this.activity;
        String authorName = this.authorName;
        switch (currentMode) {
            case 0:
                xd.k_2.f(menuItem, "");
                // Only the report mode checks staleness here. The block mode passes the same
                // values on to JournalBlockAction.
                if (postId == releaseJournalActivity.generation && authorName.equals(releaseJournalActivity.currentKey())) {
                    int generation = releaseJournalActivity.generation;
                    String currentKey = releaseJournalActivity.currentKey();
                    // Reason keys sent with the report, in the order of their labels
                    String[] reasons = {"spam", "harassment", "offensive", "other"};
                    int[] labels = {R.string.journal_report_spam, R.string.journal_report_harassment,
                            R.string.journal_report_offensive, R.string.journal_report_other};
                    y5_2 builder = new y5_2(releaseJournalActivity);
                    builder.g(R.string.journal_report);
                    ArrayList labelTexts = new ArrayList<>(4);
                    // Labels are resolved in array order, so dialog item i maps to reasons[i]. For
                    // example, the third item sends "offensive".
                    for (int index = 0; index < 4; index++) {
                        labelTexts.add(releaseJournalActivity.getString(labels[index]));
                    }
                    CharSequence[] items = (CharSequence[]) labelTexts.toArray(new String[0]);
                    // The listener captures the generation and key when the dialog is created, so
                    // a change while the dialog is open discards the choice. threadId is passed as
                    // the comment id.
                    JournalReportDialogListener reportListener = new JournalReportDialogListener(generation, releaseJournalActivity, currentKey, threadId, reasons);
                    h.d_2 params = (h.d_2) builder.q;
                    params.o = items;
                    params.q = reportListener;
                    builder.e(R.string.ui_cancel, null);
                    builder.h();
                }
                // Both modes return true, marking the click as handled even when a stale report
                // menu did nothing.
                return true;
            default:
                xd.k_2.f(menuItem, "");
                String title = releaseJournalActivity.getString(R.string.journal_block);
                xd.k_2.e(title, "getString(...)");
                String message = releaseJournalActivity.getString(R.string.journal_block_message);
                xd.k_2.e(message, "getString(...)");
                String confirmLabel = releaseJournalActivity.getString(R.string.journal_block);
                xd.k_2.e(confirmLabel, "getString(...)");
                JournalBlockAction blockAction = new JournalBlockAction(postId, releaseJournalActivity, authorName, threadId);
                AuthUiKt.showConfirmDialog(releaseJournalActivity, title, message, confirmLabel, null, blockAction, 32);
                return true;
        }
    }

    /**
     * Mode 1 constructor. Its argument order differs from mode 0, which is how the two overloads
     * are told apart.
     */
    public ReleaseJournalMenuListener(ReleaseJournalActivity releaseJournalActivity, int postId, String authorName, long threadId) {
        this.mode = 1;
        this.activity = releaseJournalActivity;
        this.postId = postId;
        this.authorName = authorName;
        this.threadId = threadId;
    }
}
