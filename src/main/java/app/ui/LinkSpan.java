/*
 * Opens a URL in an external viewer when the clickable text span is tapped, and kind decides the
 * host activity and how errors are handled. Kind 0 treats the stored activity as a HomeActivity
 * and starts the VIEW intent directly, so a launch failure propagates out of onClick. Every other
 * kind treats it as a ReleaseJournalActivity and shows a launch failure on screen instead.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.galmevex.android.client.ui.HomeActivity;
import org.galmevex.android.client.ui.ReleaseJournalActivity;


public final class LinkSpan extends ClickableSpan {
    public final BaseActivity activity;
    /**
     * Only 0 selects the HomeActivity branch and any other value selects ReleaseJournalActivity;
     * the activity passed in must match, or the cast in onClick throws ClassCastException.
     */
    public final int kind;
    public final String url;

    public LinkSpan(BaseActivity baseActivity, String str, int i) {
        this.kind = i;
        this.activity = baseActivity;
        this.url = str;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        String str = this.url;
        BaseActivity baseActivity = this.activity;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(view, "widget");
                Context context = (HomeActivity) baseActivity;
                context.getClass();
                Uri parse = Uri.parse(str);
                context.startActivity(new Intent("android.intent.action.VIEW", parse));
                return;
            default:
                Intrinsics.checkNotNullParameter(view, "view");
                ReleaseJournalActivity releaseJournalActivity = (ReleaseJournalActivity) baseActivity;
                Object obj;
                try {
                    // Any Throwable from parsing or launching is caught, so this branch does not
                    // throw. Result.failure(th) takes the place of Unit, and a failure found in it
                    // is wrapped in a new Exception for showError.
                    releaseJournalActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
                    obj = Unit.INSTANCE;
                } catch (Throwable th) {
                    obj = kotlin.ResultKt.createFailure(th);
                }
                // Result.exceptionOrNull of the captured outcome
                Throwable failure = hd.j_2.a(obj);
                if (failure != null) {
                    releaseJournalActivity.showError(new Exception(failure));
                    return;
                }
                return;
        }
    }
}
