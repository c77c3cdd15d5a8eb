/*
 * Holds an id, a time and a token so a deferred action can run later through invoke. For the
 * ReleaseJournalActivity kind, invoke first checks that the captured id still equals the
 * activity's requestToken and that the token equals its current user id.
 */
package app.ui;

import java.util.ArrayList;

import org.galmevex.android.client.ui.HomeActivity;
import org.galmevex.android.client.ui.ReleaseJournalActivity;

import functions.ActionCallback;
import lang.Unit;
import runtime.Intrinsics;

/**
 * The constructor sets kind: the HomeActivity one gives 0, which connects; the
 * ReleaseJournalActivity one gives 1, which blocks the comment's author.
 */
public final class HomeTask implements ActionCallback {
    public final int kind;
    public final BaseActivity context;
    public final int id;
    public final long time;
    public final String token;

    public HomeTask(int id, long time, String token, HomeActivity homeActivity) {
        this.kind = 0;
        this.context = homeActivity;
        this.token = token;
        this.id = id;
        this.time = time;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0: {
                HomeActivity homeActivity = (HomeActivity) this.context;
                ArrayList arrayList = HomeActivity.serverList;
                homeActivity.connectToServer(this.time, this.token, this.id);
                return unit;
            }
            default: {
                ReleaseJournalActivity releaseJournalActivity = (ReleaseJournalActivity) this.context;
                // A stale task, built for an earlier request or for a different user, returns Unit
                // without acting.
                if (this.id == releaseJournalActivity.requestToken && Intrinsics.areEqual(this.token, releaseJournalActivity.getUserId())) {
                    releaseJournalActivity.reportOrBlockComment(this.time, null);
                }
                return unit;
            }
        }
    }

    public HomeTask(int id, ReleaseJournalActivity releaseJournalActivity, String token, long time) {
        this.kind = 1;
        this.id = id;
        this.context = releaseJournalActivity;
        this.token = token;
        this.time = time;
    }
}
