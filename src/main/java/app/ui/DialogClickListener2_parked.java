/*
 * Cases 0 and the default of DialogClickListener2 whose constructors stand only in parked files (0:
 * app/actions/ActionTask_parked.java case 8, LanEngine's cancel-pending dialog; the default is constructed nowhere),
 * moved out unchanged; each moves back into DialogClickListener2 when its caller joins the build.
 * Not compiled: kind, target and arg are DialogClickListener2's fields.
 */
package app.ui;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;

import app.actions.ActivityAction;
import app.ads.AdsManager2;
import app.session.QueryParams;
import app.session.SessionManager;

final class DialogClickListener2_parked {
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
