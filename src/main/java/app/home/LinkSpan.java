/*
 * Clickable text span that opens its URL with an ACTION_VIEW intent, from HomeActivity for kind 0
 * or from ReleaseJournalActivity for any other kind. Only the journal branch catches a failure to
 * start the activity and reports it through that activity's error display.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import core.Result;
import org.galmevex.android.client.ui.HomeActivity;
import org.galmevex.android.client.ui.ReleaseJournalActivity;
import runtime.Checks;

public final class LinkSpan extends ClickableSpan {
    public final int kind;
    public final BaseActivity owner;
    public final String url;

    public LinkSpan(BaseActivity baseActivity, String str, int i) {
        this.kind = i;
        this.owner = baseActivity;
        this.url = str;
    }

    @Override // android.text.style.ClickableSpan
    public final void onClick(View view) {
        // owner must match kind, because each branch casts it to one activity type.
        switch (this.kind) {
            case 0:
                Checks.checkNotNullParameter(view, "widget");
                Context context = (HomeActivity) this.owner;
                Uri uri = Uri.parse(this.url);
                // Nothing here catches a failure from startActivity, such as no installed app
                // handling the URL.
                context.startActivity(new Intent("android.intent.action.VIEW", uri));
                return;
            default:
                Checks.checkNotNullParameter(view, "view");
                ReleaseJournalActivity releaseJournalActivity = (ReleaseJournalActivity) this.owner;
                try {
                    releaseJournalActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.url)));
                } catch (Throwable th) {
                    // The caught failure is wrapped in a new Exception before showError receives
                    // it.
                    Throwable exception = Result.exceptionOrNull(com.bumptech.glide.d_2.g(th));
                    if (exception != null) {
                        int i = ReleaseJournalActivity.REQUEST_CODE;
                        releaseJournalActivity.showError(new Exception(exception));
                    }
                }
                return;
        }
    }
}
