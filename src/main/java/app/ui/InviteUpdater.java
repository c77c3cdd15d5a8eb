/*
 * Recomputes the invite panel from three inputs: the active profile in state.o, the loading flag
 * in loadState.o, and the owner's mode, identityReset and resumed fields. Container, label,
 * spinner, button and QR view are updated on every call. In mode 2, with a QR surface allowed and
 * the owner resumed, the first call starts the NativeInviteView and later calls only refresh it.
 * Starting compares a credential digest with the saved one, resets the invite state, checks the
 * stored password, then refreshes and schedules a retry. In every other case the QR view is reset.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.AppSettings;
import com.google.android.material.button.MaterialButton;
import net.jalvovia.ReferralApi;
import net.jalvovia.ReferralController;
import net.jalvovia.ReferralSummary;
import security.CredentialVerifier;

import java.net.URI;
import java.security.MessageDigest;
import java.util.Arrays;

import org.json.JSONObject;
import org.galmevex.android.client.auth.QrDotsLoadingView;
import org.pelletix.android.client.R;

/**
 * Updates the invite panel of {@link LanProxyShareView} and, when the QR view is shown for the
 * first time, checks the stored credentials before rendering it.
 */
public final class InviteUpdater implements td.a_2 {
    private final ud.v_2 state;
    private final LanProxyShareView owner;
    private final ud.r_2 loadState;
    private final LinearLayout container;
    private final TextView label;
    private final QrDotsLoadingView spinner;
    private final MaterialButton button;
    private final NativeInviteView qrView;

    public InviteUpdater(
        final ud.v_2 state,
        final LanProxyShareView owner,
        final ud.r_2 loadState,
        final LinearLayout container,
        final TextView label,
        final QrDotsLoadingView spinner,
        final MaterialButton button,
        final NativeInviteView qrView) {
        this.state = state;
        this.owner = owner;
        this.loadState = loadState;
        this.container = container;
        this.label = label;
        this.spinner = spinner;
        this.button = button;
        this.qrView = qrView;
    }

    @Override
    public final Object c() {
        final JSONObject activeProfile = (JSONObject) this.state.o;
        // The active profile's "role", or null when there is no profile, is compared with
        // "member".
        final boolean isChildProfile = ud.j_2.a(activeProfile != null ? activeProfile.optString("role") : null, "member");
        final boolean hasProfile = this.state.o != null && !isChildProfile && !this.owner.identityReset;
        // The surface is allowed when there is a usable profile or while loading; in both cases it
        // is blocked for a "member" role or after an identity reset.
        final boolean canShowQrSurface = hasProfile
            || (this.loadState.o && !isChildProfile && !this.owner.identityReset);

        // Visibility 0 is View.VISIBLE and 8 is View.GONE; the container shows only in mode 2 when
        // no QR surface is allowed.
        this.container.setVisibility(this.owner.mode == 2 && !canShowQrSurface ? 0 : 8);
        // The "member" role message takes precedence, then the loading message, then the
        // unknown-outcome message.
        this.label.setText(isChildProfile
            ? R.string.native_invite_child_forbidden
            : this.loadState.o
                ? R.string.native_invite_loading
                : R.string.account_share_unknown_outcome);
        this.spinner.setVisibility(this.loadState.o && !isChildProfile ? 0 : 8);
        // Example: not loading, no profile and no "member" role gives canShowQrSurface false, so
        // the button is shown.
        this.button.setVisibility(!this.loadState.o && !isChildProfile && !canShowQrSurface ? 0 : 8);
        this.qrView.setVisibility(this.owner.mode == 2 && canShowQrSurface ? 0 : 8);
        // If mode is 2 and the surface is allowed but the owner is not resumed, control goes to
        // the else branch and the QR view is reset.
        if (this.owner.mode == 2 && canShowQrSurface && this.owner.resumed) {
            final NativeInviteView qrView = this.qrView;
            final Runnable retryAction = qrView.retryAction;
            final Handler mainHandler = qrView.mainHandler;
            final boolean loggedIn = qrView.loggedIn;
            final ReferralController inviteState = qrView.inviteState;
            // profileReady separates a real profile from a surface that is shown only because
            // loading is in progress.
            qrView.profileReady = hasProfile;
            // Once started is set, later calls skip the setup below and only refresh.
            if (qrView.started) {
                qrView.refresh();
            } else {
                final ReferralSummary summary = inviteState.summary;
                final boolean loaded = AppSettings.enabled;
                final Context context = qrView.getContext();
                ud.j_2.e(context, "getContext(...)");
                // A missing "invitcode" preference becomes an empty string.
                String inviteCode = AppSettings.getPrefString(context, "invitcode");
                if (inviteCode == null) {
                    inviteCode = "";
                }
                // When not signed in, the digest is empty, so it matches only an empty saved
                // digest; a null saved digest never matches.
                final byte[] digest = qrView.isSignedIn() ? qrView.computeDigest() : new byte[0];
                final byte[] savedDigest = qrView.savedDigest;
                final boolean digestMatches = savedDigest != null && MessageDigest.isEqual(savedDigest, digest);
                // started is set before verification, so a failed check does not make the setup
                // run again on the next call.
                qrView.started = true;
                if (!qrView.reauthRequired && digestMatches && inviteCode.length() != 0) {
                    ud.j_2.a(summary != null ? summary.inviteCode : null, inviteCode);
                }
                inviteState.reset();
                // On success, break verify skips the failure handling; when not signed in, the
                // whole block is skipped and no failure is recorded.
                verify: {
                    if (qrView.isSignedIn()) {
                        final Context passwordContext = qrView.getContext();
                        ud.j_2.e(passwordContext, "getContext(...)");
                        final String storedPassword = AppSettings.getPrefString(passwordContext, "password");
                        // A missing password becomes an empty array; this same array is either
                        // stored in qrView.password on success or passed to hd.j_2.Q on failure.
                        final char[] password = (storedPassword != null ? storedPassword : "").toCharArray();
                        ud.j_2.e(password, "toCharArray(...)");
                        final Context loginContext = qrView.getContext();
                        ud.j_2.e(loginContext, "getContext(...)");
                        // If this condition is false, control falls through to the same failure
                        // handling as a failed verify.
                        if (sg.o_2.E(AppSettings.getPrefString(loginContext, "login"), true, "yes") || loggedIn) {
                            final URI baseUri = ReferralApi.baseUri;
                            if (CredentialVerifier.verify(qrView.credentialStore, password, loggedIn)) {
                                // A copy is stored because digest itself is passed to hd.j_2.P
                                // after the block, on every path.
                                final byte[] digestCopy = Arrays.copyOf(digest, digest.length);
                                ud.j_2.e(digestCopy, "copyOf(...)");
                                qrView.verifiedDigest = digestCopy;
                                qrView.password = password;
                                qrView.reauthRequired = false;
                                break verify;
                            }
                        }
                        // Credentials could not be verified: wipe the password and ask to sign in again
                        hd.j_2.Q(password);
                        qrView.reauthRequired = true;
                        inviteState.setFailed(true);
                        inviteState.errorCode = "reauthentication_required";
                    }
                }
                hd.j_2.P(digest);
                qrView.refresh();
                // Removing pending posts of retryAction first leaves this path at most one queued
                // retry, which runs 500 ms later on the handler's thread.
                mainHandler.removeCallbacks(retryAction);
                mainHandler.postDelayed(retryAction, 500L);
                // InviteViewAction kind 1 runs on the next animation frame, after the refresh and
                // the retry are scheduled.
                qrView.postOnAnimation(new InviteViewAction(qrView, 1));
            }
        } else {
            this.qrView.reset(false);
        }
        return gd.t_2.a;
    }
}
