/*
 * One callback class serving two HomeActivity flows, picked by branch: each constructor sets its
 * own branch value and stores differently typed values in payload and extra, which invoke casts
 * back. Branch 0 receives a config string and passes it to handleConnectResponse only while the
 * given session is still active, so late results are dropped. Branch 1 receives a review Result,
 * makes sure the session has an entry in the client's review preferences, and launches the review
 * confirmation screen only when the home screen is in front, connection_status is 2, and the
 * stored user and credential id both match.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import androidx.lifecycle.Lifecycle;

import com.google.android.gms.internal.ads.bv;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;

import org.galmevex.android.client.ui.HomeActivity;

import app.account.AuthClient;
import app.ads.AppSettings;
import app.actions.ReceiverWrapper;
import functions.ResultCallback;
import lang.Pair;
import lang.Unit;
import review.Result;
import review.Success;
import runtime.Intrinsics;
import support.StreamUtils;
import tasks.ResultReceiver;

public final class HomeActionHandler implements ResultCallback {
    /**
     * Set to 0 by the connect-response constructor and to 1 by the review constructor; invoke
     * treats any value other than 0 like 1.
     */
    public final int branch;

    /**
     * Holds the server IP string in branch 0 and the AuthClient in branch 1, while extra holds the
     * protocol string or the bv object.
     */
    public final Object payload;

    public final Object extra;
    public final HomeActivity home;
    public final String user_id;
    public final int id;
    public final long session_id;

    public HomeActionHandler(HomeActivity home, long session_id, String user_id, int id, String server_ip, String protocol) {
        this.branch = 0;
        this.home = home;
        this.session_id = session_id;
        this.user_id = user_id;
        this.id = id;
        this.payload = server_ip;
        this.extra = protocol;
    }

    public HomeActionHandler(AuthClient client, long session_id, HomeActivity home, String user_id, int id, bv ads) {
        this.branch = 1;
        this.payload = client;
        this.session_id = session_id;
        this.home = home;
        this.user_id = user_id;
        this.id = id;
        this.extra = ads;
    }

    @Override // functions.ResultCallback
    public final Object invoke(Object obj) {
        switch (this.branch) {
            case 0:
                HomeActivity home = this.home;
                long session_id = this.session_id;
                String user_id = this.user_id;
                int id = this.id;
                String server_ip = (String) this.payload;
                String protocol = (String) this.extra;
                String config = (String) obj;
                // A null config throws here, before the session check is reached.
                Intrinsics.checkNotNullParameter(config, "it");
                // A response for a session that is no longer active is ignored, so it cannot act
                // on the current connection.
                if (home.isSessionActive(session_id)) {
                    home.handleConnectResponse(user_id, config, id, server_ip, protocol);
                }
                return Unit.INSTANCE;
            default:
                AuthClient commerceClient = (AuthClient) this.payload;
                long sessionId = this.session_id;
                HomeActivity activity = this.home;
                String userId = this.user_id;
                int credentialId = this.id;
                bv bridgedAds = (bv) this.extra;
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
