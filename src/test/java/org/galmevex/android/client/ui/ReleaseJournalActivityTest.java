/*
 * J20, release journal: opened from the Settings row, list, detail, a comment sent after the terms
 * are accepted, like; then the rules it rests on: blank and over-long comments (code points), the
 * list's last page, the public cache's stored first page, liking, reporting and blocking another
 * user's comment.
 */
package org.galmevex.android.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import backend.BackendServer;
import backend.Journal;
import com.android.internal.view.menu.MenuItemImpl;
import com.google.gson.JsonObject;
import java.util.function.BooleanSupplier;
import org.galmevex.android.client.auth.AccountManagementActivityTest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelletix.android.client.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ReleaseJournalActivityTest {
    private Application app;
    private Journal journal;
    private BackendServer.Account me;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        me = AccountManagementActivityTest.signIn(app, "jo" + System.nanoTime() + "@mail.example");
        journal = AppHost.backend.journal;
        synchronized (journal) {
            journal.entries.clear();
            journal.comments.clear();
            journal.likedBy.clear();
            journal.reports.clear();
        }
    }

    private void settleUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) AppHost.settle(app, 100);
        assertTrue(done.getAsBoolean());
    }

    private static View byDesc(View v, String desc) {
        if (desc.contentEquals(String.valueOf(v.getContentDescription()))) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = byDesc(((ViewGroup) v).getChildAt(i), desc);
            if (hit != null) return hit;
        }
        return null;
    }

    private ReleaseJournalActivity openJournal() throws Exception {
        ReleaseJournalActivity screen = Robolectric.buildActivity(ReleaseJournalActivity.class, new Intent(app, ReleaseJournalActivity.class)).setup().get();
        settleUntil(screen::getListLoaded);
        return screen;
    }

    private void openDetail(ReleaseJournalActivity screen, long id) throws Exception {
        byDesc(screen.body, "journal.entry." + id).performClick();
        settleUntil(() -> screen.getDetail() != null && !screen.getLoading());
    }

    private void compose(ReleaseJournalActivity screen) throws Exception {
        byDesc(screen.getWindow().getDecorView(), "journal.write").performClick();
        settleUntil(screen::getTermsLoaded);
    }

    @Test
    public void settingsRowOpensJournalAndCommentAndLikeReachBackend() throws Exception {
        JsonObject entry = journal.addEntry("Version 3.2", "Faster connects", "See https://app.example/notes", "Android", "3.2");
        long id = entry.get("id").getAsLong();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
        View row = AccountManagementActivityTest.withText(settings.getWindow().getDecorView(), settings.getString(R.string.journal_title));
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        Intent next = AppHost.settle(app, 1000);
        assertEquals(ReleaseJournalActivity.class.getName(), next.getComponent().getClassName());

        ReleaseJournalActivity screen = Robolectric.buildActivity(ReleaseJournalActivity.class, next).setup().get();
        settleUntil(screen::getListLoaded);
        assertNotNull(AccountManagementActivityTest.withText(screen.body, "Version 3.2"));
        openDetail(screen, id);
        assertNotNull(AccountManagementActivityTest.withText(screen.body, screen.getString(R.string.journal_no_comments)));
        TextView notes = (TextView) AccountManagementActivityTest.withText(screen.body, "See https://app.example/notes");
        ((Spanned) notes.getText()).getSpans(0, notes.length(), ClickableSpan.class)[0].onClick(notes);
        assertEquals("the link opens in a viewer", "https://app.example/notes", shadowOf(screen).getNextStartedActivity().getDataString());

        compose(screen);
        assertFalse(screen.getTermsAccepted());
        screen.getComposeInput().setText("Works well here");
        assertFalse("send waits for the terms box", screen.sendView.isEnabled());
        screen.getTermsCheckBox().setChecked(true);
        assertTrue(screen.sendView.isEnabled());
        screen.sendView.performClick();
        settleUntil(() -> "detail".equals(screen.getScreen()) && !screen.getSending());
        assertTrue(journal.termsAccepted.contains(me.userid));
        assertEquals(1, journal.comments.size());
        assertEquals("Works well here", journal.comments.get(0).get("content").getAsString());

        byDesc(screen.body, "journal.like").performClick();
        settleUntil(() -> screen.getDetail().optBoolean("liked"));
        assertEquals(1, screen.getDetail().optInt("like_count"));
        assertTrue(journal.likedBy.get("e" + id).contains(me.userid));
    }

    @Test
    public void commentRulesCountCodePointsAndRefuseBlank() throws Exception {
        long id = journal.addEntry("Version 3.3", "", "Notes", "Android", "3.3").get("id").getAsLong();
        ReleaseJournalActivity screen = openJournal();
        openDetail(screen, id);
        compose(screen);
        screen.getTermsCheckBox().setChecked(true);

        screen.getComposeInput().setText("   ");
        assertFalse("blank comment", screen.sendView.isEnabled());
        screen.sendView.performClick();
        assertFalse(screen.getSending());

        String emoji = new String(Character.toChars(0x1F600));
        screen.getComposeInput().setText(emoji.repeat(2000));
        assertTrue("2000 code points (4000 chars) pass", screen.sendView.isEnabled());
        screen.getComposeInput().setText(emoji.repeat(2000) + "a");
        assertFalse("2001 code points", screen.sendView.isEnabled());
        assertNotNull(AccountManagementActivityTest.withText(screen.body, "2001 / 2000"));
        screen.sendView.performClick();
        AppHost.settle(app, 300);
        assertTrue(journal.comments.isEmpty());
    }

    @Test
    public void listPagesUntilTheLastPage() throws Exception {
        for (int i = 1; i <= 12; i++) journal.addEntry("Entry " + i, "", "", "Android", "1." + i);
        ReleaseJournalActivity screen = openJournal();
        assertEquals(10, screen.getJournalList().size());
        View more = AccountManagementActivityTest.withText(screen.body, screen.getString(R.string.journal_more));
        more.performClick();
        settleUntil(() -> screen.getJournalList().size() == 12 && !screen.getLoading());
        assertNull(screen.getNextListCursor());
        assertNull("no more button after the last page", AccountManagementActivityTest.withText(screen.body, screen.getString(R.string.journal_more)));
        assertEquals("Entry 1", screen.getJournalList().get(11).getString("title"));
    }

    @Test
    public void storedFirstPageServesTheNextOpen() throws Exception {
        journal.addEntry("Entry 1", "", "", "Android", "1.1");
        openJournal();
        journal.addEntry("Entry 2", "", "", "Android", "1.2");
        ReleaseJournalActivity again = openJournal();
        assertEquals("the public cache's fresh copy, not fetched again", 1, again.getJournalList().size());
        assertEquals("Entry 1", again.getJournalList().get(0).getString("title"));
    }

    @Test
    public void anotherUsersCommentIsLikedReportedAndBlocked() throws Exception {
        long id = journal.addEntry("Version 3.4", "", "Notes", "Android", "3.4").get("id").getAsLong();
        String other = "90001";
        JsonObject accept = new JsonObject();
        accept.addProperty("version", Journal.TERMS_VERSION);
        journal.handle("journal_terms_accept", accept, other);
        JsonObject post = new JsonObject();
        post.addProperty("id", String.valueOf(id));
        post.addProperty("content", "Buy cheap stuff");
        post.addProperty("request_id", "r1");
        post.addProperty("terms_version", Journal.TERMS_VERSION);
        long commentId = journal.handle("journal_comment", post, other).getAsJsonObject("comment").get("id").getAsLong();

        ReleaseJournalActivity screen = openJournal();
        openDetail(screen, id);
        settleUntil(() -> screen.getCommentList().size() == 1);
        byDesc(screen.body, "journal.comment.like." + commentId).performClick();
        settleUntil(() -> screen.getCommentList().get(0).optBoolean("liked"));
        assertTrue(journal.likedBy.get("c" + commentId).contains(me.userid));

        byDesc(screen.body, screen.getString(R.string.journal_comment_actions)).performClick();
        // The menu's first item is the report (both items carry id 0, so the first one answers).
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(0, 0);
        ListView reasons = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        reasons.performItemClick(null, 1, 1); // harassment
        settleUntil(() -> !journal.reports.isEmpty());
        assertEquals(String.valueOf(commentId), journal.reports.get(0)[0]);
        assertEquals(me.userid, journal.reports.get(0)[1]);
        assertEquals("harassment", journal.reports.get(0)[2]);

        settleUntil(() -> screen.getCommentJob() == null);
        byDesc(screen.body, screen.getString(R.string.journal_comment_actions)).performClick();
        ((MenuItemImpl) ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(1)).invoke(); // block
        ViewGroup confirm = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) confirm.getChildAt(confirm.getChildCount() - 1)).getChildAt(1).performClick();
        settleUntil(() -> journal.blocks.containsKey(me.userid) && screen.getCommentList().isEmpty() && !screen.getLoading());
        assertTrue("the author's comments are gone after the reload", journal.blocks.get(me.userid).contains(other));
    }
}
