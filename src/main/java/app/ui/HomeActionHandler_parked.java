/*
 * Case 1 (the review branch, invoke's default) of HomeActionHandler, with its constructor, whose
 * constructors stand only in parked files (none found: no file in the tree calls
 * HomeActionHandler(AuthClient, long, HomeActivity, String, int, bv)), moved out unchanged; it moves
 * back into HomeActionHandler when its caller joins the build. It uses another build's names
 * (review.Result/Success, tasks.ResultReceiver, app.actions.ReceiverWrapper, support.StreamUtils,
 * lang.Pair against AppSettings.reviewContext's kotlin.Pair).
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import androidx.lifecycle.Lifecycle;
import com.google.android.gms.internal.ads.bv;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import de.blinkt.openvpn.core.ICSOpenVPNApplication;
import app.account.AuthClient;
import app.ads.AppSettings;
import app.actions.ReceiverWrapper;
import lang.Pair;
import review.Result;
import review.Success;
import support.StreamUtils;
import tasks.ResultReceiver;
import org.galmevex.android.client.ui.HomeActivity;
import lang.Unit;
import runtime.Intrinsics;

final class HomeActionHandler_parked {
    // Constructor of branch 1, unchanged:
    //     public HomeActionHandler(AuthClient client, long session_id, HomeActivity home, String user_id, int id, bv ads) {
    //         this.branch = 1;
    //         this.payload = client;
    //         this.session_id = session_id;
    //         this.home = home;
    //         this.user_id = user_id;
    //         this.id = id;
    //         this.extra = ads;
    //     }

    static Object invoke(HomeActionHandler self, Object obj) {
        switch (self.branch) {
            default:
                AuthClient commerceClient = (AuthClient) self.payload;
                long sessionId = self.session_id;
                HomeActivity activity = self.home;
                String userId = self.user_id;
                int credentialId = self.id;
                bv bridgedAds = (bv) self.extra;
                Result result = (Result) obj;
                // The session id as text is the preference key; a false entry is written only when
                // the key is absent, and an existing value is never overwritten.
                String requestKey = String.valueOf(sessionId);
                SharedPreferences reviewPrefs = commerceClient.reviewPrefs;
                if (!reviewPrefs.contains(requestKey)) {
                    reviewPrefs.edit().putBoolean(requestKey, false).apply();
                }
                // Only show the review dialog while the connected user's screen is in front
                if (!activity.isFinishing() && activity.getLifecycle().getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0 && activity.hasWindowFocus() && ICSOpenVPNApplication.connection_status == 2 && Intrinsics.areEqual(AppSettings.getPrefString(activity, "userid"), userId)) {
                    Pair reviewContext = AppSettings.reviewContext;
                    Integer reviewCredentialId = null;
                    if (reviewContext != null) {
                        // reviewContext pairs a user id with a credential id and counts only when
                        // its user matches this handler's user.
                        Pair pair = Intrinsics.areEqual(reviewContext.first, userId) ? reviewContext : null;
                        if (pair != null) {
                            reviewCredentialId = (Integer) pair.second;
                        }
                    }
                    // A missing pair, a null credential, or a different credential id skips the
                    // dialog entirely.
                    if (reviewCredentialId != null && reviewCredentialId.intValue() == credentialId) {
                        Success success = (Success) result;
                        // A noOp success opens nothing; otherwise the confirmation intent, the
                        // decor view's current system UI flags, and a receiver built on the
                        // Handler cast from bridgedAds.q are passed to the wrapper activity.
                        if (success.noOp) {
                            StreamUtils.ofResult(null);
                        } else {
                            Intent targetIntent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                            targetIntent.putExtra("confirmation_intent", success.confirmationIntent);
                            int windowFlags = activity.getWindow().getDecorView().getWindowSystemUiVisibility();
                            targetIntent.putExtra("window_flags", windowFlags);
                            ResultReceiver receiver = new ResultReceiver();
                            targetIntent.putExtra("result_receiver", new ReceiverWrapper((Handler) bridgedAds.q, receiver));
                            activity.startActivity(targetIntent);
                        }
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
