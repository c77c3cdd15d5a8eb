/*
 * A no-argument callback for the release journal screen, with behaviour chosen by action. Code 0
 * opens the login screen. Code 1 builds a PublicCacheStore in the journal-public-v1 folder under
 * the app's files directory, keyed by the first configured locale's language tag. Any other code
 * calls toggleLike(null). Only code 1 returns a new object; the other codes return gd.t_2.a.
 */
package app.ui;

import android.content.Intent;

import java.io.File;

import org.galmevex.android.client.ui.LoginActivity;
import org.galmevex.android.client.ui.ReleaseJournalActivity;
import td.a_2;
import gd.t_2;

public final class ReleaseJournalSupplier implements a_2 {
    public final ReleaseJournalActivity activity;
    public final int action;

    public ReleaseJournalSupplier(ReleaseJournalActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object c() {
        switch (this.action) {
            case 0:
                this.activity.startActivity(new Intent(this.activity, LoginActivity.class));
                break;
            case 1:
                // get(0) is the first locale in the configuration's list. A user with fr-FR first
                // gets a store built with fr-FR.
                return new PublicCacheStore(new File(this.activity.getFilesDir(), "journal-public-v1"), this.activity.getResources().getConfiguration().getLocales().get(0).toLanguageTag());
            default:
                this.activity.toggleLike(null);
                break;
        }
        return t_2.a;
    }
}
