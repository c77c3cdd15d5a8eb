/*
 * Handles a click on a journal entry's context-menu item in one of two modes, chosen by the
 * constructor. Mode 0 opens a list of report reasons, and any other mode asks for confirmation
 * before blocking. Both modes carry three values to the next step, JournalReportDialogListener or
 * the block confirmation: the activity generation and journal identity key captured when the menu
 * was built, and the entry id. Those later steps can then check that the same journal is still
 * shown. Every click returns true, so the event counts as consumed.
 */
package app.ui;

import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import app.account2.WidgetFactoryKt;

import java.util.ArrayList;

import org.galmevex.android.client.ui.ReleaseJournalActivity;
import org.pelletix.android.client.R;

public final class ReleaseJournalMenuListener implements MenuItem.OnMenuItemClickListener {

    // 0: pick a report reason, otherwise: confirm blocking
    public final int mode;

    public final ReleaseJournalActivity activity;

    /**
     * The value of activity.generation when the menu was built, compared with the live value on
     * each click.
     */
    public final int generation;

    /**
     * The journal identity key captured at menu build time, compared with
     * activity.journalIdentityKey() in report mode.
     */
    public final String journalKey;

    public final long entryId;

    @Override // android.view.MenuItem.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem it) {
        switch (this.mode) {
            case 0:
                vd.j_2.f(it, "it");
                ReleaseJournalActivity releaseJournalActivity = this.activity;
                int currentGeneration = releaseJournalActivity.getRequestToken();
                int expectedGeneration = this.generation;
                // Ignore the click if the journal was reloaded or switched since the menu was built
                if (expectedGeneration == currentGeneration) {
                    String journalIdentityKey = releaseJournalActivity.journalIdentityKey();
                    String key = this.journalKey;
                    if (key.equals(journalIdentityKey)) {
                        // Both checks have just passed, so these values equal the captured ones
                        // and are handed on for the dialog to check again when a reason is picked.
                        int reportGeneration = releaseJournalActivity.getRequestToken();
                        String journalIdentityKey2 = releaseJournalActivity.journalIdentityKey();
                        long id = this.entryId;
                        // The reason codes passed to submitReport. Index i matches the i-th label
                        // built below, so the position the user picks maps straight to its code,
                        // e.g. position 1 gives "harassment".
                        String[] reasons = {"spam", "harassment", "offensive", "other"};
                        JournalReportDialogListener journalReportDialogListener = new JournalReportDialogListener(reportGeneration, releaseJournalActivity, journalIdentityKey2, id, reasons);
                        // The four labels are added in the same order as reasons; adding, removing
                        // or reordering one here without the other would submit the wrong reason.
                        ArrayList labels = new ArrayList(4);
                        for (int index = 0; index < 4; index++) {
                            labels.add(releaseJournalActivity.getString(new int[]{R.string.journal_report_spam, R.string.journal_report_harassment, R.string.journal_report_offensive, R.string.journal_report_other}[index]));
                        }
                        String[] items = (String[]) labels.toArray(new String[0]);
                        new AlertDialog.Builder(releaseJournalActivity).setTitle(R.string.journal_report)
                                .setItems(items, journalReportDialogListener).setNegativeButton(R.string.ui_cancel, null).show();
                    }
                }
                return true;
            default:
                vd.j_2.f(it, "it");
                ReleaseJournalActivity releaseJournalActivity2 = this.activity;
                String string = releaseJournalActivity2.getString(R.string.journal_block);
                vd.j_2.e(string, "getString(...)");
                String string2 = releaseJournalActivity2.getString(R.string.journal_block_message);
                vd.j_2.e(string2, "getString(...)");
                String string3 = releaseJournalActivity2.getString(R.string.journal_block);
                vd.j_2.e(string3, "getString(...)");
                // Blocking is handed to the confirm callback with the captured generation, key and
                // entry id. Unlike mode 0, this branch shows its dialog without comparing the generation
                // first.
                // Confirming blocks the author, unless the journal moved on (other request or account) meanwhile.
                WidgetFactoryKt.showDialogWithDefaults(releaseJournalActivity2, string, string2, string3, null, () -> {
                    if (this.generation == releaseJournalActivity2.getRequestToken() && this.journalKey.equals(releaseJournalActivity2.journalIdentityKey())) {
                        releaseJournalActivity2.reportOrBlockComment(this.entryId, null);
                    }
                    return kotlin.Unit.INSTANCE;
                }, 32);
                return true;
        }
    }

    /**
     * Report-mode constructor (mode 0); the int-first parameter order is what tells it apart from
     * the block constructor.
     */
    public ReleaseJournalMenuListener(int generation, ReleaseJournalActivity activity, String journalKey, long entryId) {
        this.mode = 0;
        this.generation = generation;
        this.activity = activity;
        this.journalKey = journalKey;
        this.entryId = entryId;
    }

    /**
     * Block-mode constructor (mode 1).
     */
    public ReleaseJournalMenuListener(ReleaseJournalActivity activity, int generation, String journalKey, long entryId) {
        this.mode = 1;
        this.activity = activity;
        this.generation = generation;
        this.journalKey = journalKey;
        this.entryId = entryId;
    }
}
