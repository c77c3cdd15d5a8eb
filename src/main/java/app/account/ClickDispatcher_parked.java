/*
 * The default (release journal note toggle) of ClickDispatcher, whose constructor stands nowhere in
 * the build (ReleaseJournalActivity builds no ClickDispatcher; toggleNote exists in no compiled
 * file), moved out unchanged; it moves back into ClickDispatcher when its caller joins the build.
 * Not compiled.
 */
package app.account;

import android.widget.TextView;

import org.json.JSONObject;
import org.galmevex.android.client.ui.ReleaseJournalActivity;

final class ClickDispatcher_parked {
    public final void onClick(android.view.View clicked) {
        switch (this.target) {
            default:
                ReleaseJournalActivity releaseJournalActivity = (ReleaseJournalActivity) this.arg;
                TextView textView = (TextView) this.view;
                JSONObject jSONObject = (JSONObject) this.extra;
                int journalMode = ReleaseJournalActivity.DEFAULT_MODE;
                releaseJournalActivity.toggleNote(textView, jSONObject);
                return;
        }
    }
}
