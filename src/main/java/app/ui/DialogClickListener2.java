/*
 * Dialog button handler whose target and argument are cast by kind. Kind 0 takes a LanEngine with
 * QueryParams, kind 1 an AccountShareView with a Function0, and any other kind an Activity with a
 * URL string. target is typed KeyEvent.Callback, and each kind casts it to its own type.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import app.actions.ActivityAction;
import app.ads.AdsManager2;
import app.session.QueryParams;
import app.session.SessionManager;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final Object arg;
    public final KeyEvent.Callback target;
    public final int kind;

    public DialogClickListener2(KeyEvent.Callback callback, Object obj, int i) {
        this.kind = i;
        this.target = callback;
        this.arg = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                LanEngine lanEngine = (LanEngine) this.target;
                QueryParams queryParams = (QueryParams) this.arg;
                // The engine must still be started and connected, and its savedRecord must still
                // equal the params captured with the dialog. Otherwise the click does nothing and
                // DeferredAction kind 9 is never scheduled.
                if (lanEngine.started && lanEngine.connected) {
                    SessionManager sessionManager = lanEngine.sessionManager;
                    if (Intrinsics.areEqual(sessionManager.savedRecord, queryParams)) {
                        lanEngine.schedule(new DeferredAction(lanEngine, 9));
                        return;
                    }
                    return;
                }
                return;
            case 1:
                AccountShareView.runAction((AccountShareView) this.target, (Function0) this.arg);
                return;
            default:
                Activity activity = (Activity) this.target;
                String url = (String) this.arg;
                // The URL and activity are wrapped in ActivityAction kind 7, which loadAds
                // receives along with the activity.
                AdsManager2.loadAds(activity, new ActivityAction(7, url, activity));
                return;
        }
    }
}
