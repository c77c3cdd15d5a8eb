/*
 * Rebuilds the invite screen from three inputs: the role JSON in state, the loading flag in
 * status, and the LanProxyView's tab, restriction and visibility. It then sets the visibility of
 * the container, the loading dots, the button and the QR fragment, and sets the title text. When
 * tab 2 is shown and visible with the QR allowed, an already started fragment is just refreshed. A
 * new one is started once: it reads the stored secret, clears session state, checks the stored
 * password, wipes the secret and schedules its refresh task. In every other case the fragment is
 * deactivated.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import java.net.URI;
import java.security.MessageDigest;
import java.util.Arrays;

import org.json.JSONObject;
import org.galmevex.android.client.auth.QrDotsLoadingView;
import org.pelletix.android.client.R;

import app.ads.AppSettings;
import functions.ActionCallback;
import lang.Unit;
import memory.ByteArrayUtils;
import refresh.RefreshTask;
import results.ResultKt;
import runtime.DismissState;
import runtime.Intrinsics;
import runtime.MutableRef;
import session.AuthClient;
import session.SessionState;
import session.UserTransfer;
import text.PrefsReader;

public final class InviteUpdateTask implements ActionCallback {
    public final LinearLayout container;
    public final MaterialButton button;
    public final TextView title;
    public final QrDotsLoadingView loadingView;
    public final LanProxyView screen;
    public final InviteFragment qrView;
    public final DismissState status;
    public final MutableRef state;

    public InviteUpdateTask(MutableRef mutableRef, LanProxyView lanProxyView, DismissState dismissState, LinearLayout linearLayout, TextView textView, QrDotsLoadingView qrDotsLoadingView, MaterialButton materialButton, InviteFragment inviteFragment) {
        this.state = mutableRef;
        this.screen = lanProxyView;
        this.status = dismissState;
        this.container = linearLayout;
        this.title = textView;
        this.loadingView = qrDotsLoadingView;
        this.button = materialButton;
        this.qrView = inviteFragment;
    }

    @Override
    public final Object invoke() {
        JSONObject json = (JSONObject) this.state.value;
        // A null state or a missing "role" counts as not a member. The role "member" rules out the
        // invite button and the loading dots whatever the other inputs are.
        boolean isMember = Intrinsics.areEqual(json != null ? json.optString("role") : null, "member");
        int qrVisibility = 8;
        boolean canInvite = this.state.value != null && !isMember && !this.screen.restricted;
        boolean showQr = true;
        // showQr is true when canInvite is true, or when loading is in progress for a non-member
        // on an unrestricted screen. Example: state null, status true, not restricted gives
        // canInvite false and showQr true, and the title shows the loading text.
        if (!canInvite && (!this.status.value || isMember || this.screen.restricted)) {
            showQr = false;
        }
        // The values 8 and 0 are View.GONE and View.VISIBLE. The container shows only on tab 2
        // while the QR is hidden.
        this.container.setVisibility((this.screen.currentTab != 2 || showQr) ? 8 : 0);
        this.title.setText(isMember ? R.string.native_invite_child_forbidden : this.status.value ? R.string.native_invite_loading : R.string.account_share_unknown_outcome);
        this.loadingView.setVisibility((!this.status.value || isMember) ? 8 : 0);
        // The button shows only when nothing is loading, the user is not a member and invites are
        // not possible.
        this.button.setVisibility((this.status.value || isMember || canInvite) ? 8 : 0);
        InviteFragment inviteFragment = this.qrView;
        if (this.screen.currentTab == 2 && showQr) {
            qrVisibility = 0;
        }
        inviteFragment.setVisibility(qrVisibility);
        if (this.screen.currentTab == 2 && showQr && this.screen.visible) {
            RefreshTask refreshTask = inviteFragment.refreshTask;
            Handler handler = inviteFragment.handler;
            boolean loginOverride = inviteFragment.loginOverride;
            SessionState sessionState = inviteFragment.session;
            inviteFragment.canInvite = canInvite;
            // started makes the setup below run only once per fragment; every later pass only
            // refreshes it.
            if (inviteFragment.started) {
                inviteFragment.refresh();
            } else {
                UserTransfer transfer = sessionState.currentTransfer;
                boolean enabled = AppSettings.enabled;
                Context context = inviteFragment.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                String inviteCode = AppSettings.getPrefString(context, "invitcode");
                if (inviteCode == null) {
                    inviteCode = "";
                }
                byte[] secret;
                if (inviteFragment.hasCredentials()) {
                    secret = inviteFragment.readSecret();
                } else {
                    secret = new byte[0];
                }
                byte[] lastSecret = inviteFragment.lastSecret;
                // MessageDigest.isEqual compares the whole arrays without stopping at the first
                // difference. A null lastSecret counts as not the same.
                boolean sameSecret = lastSecret != null && MessageDigest.isEqual(lastSecret, secret);
                inviteFragment.started = true;
                if (!inviteFragment.needsReauth && sameSecret && inviteCode.length() != 0) {
                    Intrinsics.areEqual(transfer != null ? transfer.inviteCode : null, inviteCode);
                }
                // Session state is cleared before verification, so any failure flag and reason
                // after this point come from this run.
                sessionState.clear();
                verify:
                {
                    if (inviteFragment.hasCredentials()) {
                        Context passwordContext = inviteFragment.getContext();
                        Intrinsics.checkNotNullExpressionValue(passwordContext, "getContext(...)");
                        String storedPassword = AppSettings.getPrefString(passwordContext, "password");
                        char[] password = (storedPassword != null ? storedPassword : "").toCharArray();
                        Intrinsics.checkNotNullExpressionValue(password, "toCharArray(...)");
                        Context loginContext = inviteFragment.getContext();
                        Intrinsics.checkNotNullExpressionValue(loginContext, "getContext(...)");
                        // The password is checked only when the "login" preference matches "yes"
                        // or loginOverride is set. Otherwise control goes straight to the failure
                        // steps.
                        if (PrefsReader.equals(AppSettings.getPrefString(loginContext, "login"), true, "yes") || loginOverride) {
                            URI baseUri = AuthClient.baseUri;
                            if (ResultKt.validateLoginPassword(inviteFragment.loginClient, password, loginOverride)) {
                                // On success the fragment keeps its own copy of the secret and the
                                // password characters, because the local secret array is wiped
                                // below.
                                byte[] secretCopy = Arrays.copyOf(secret, secret.length);
                                Intrinsics.checkNotNullExpressionValue(secretCopy, "copyOf(...)");
                                inviteFragment.secretCopy = secretCopy;
                                inviteFragment.password = password;
                                inviteFragment.needsReauth = false;
                                break verify;
                            }
                        }
                        // On failure the password characters are wiped, needsReauth is set for the
                        // next start, and the session is marked failed with reason
                        // "reauthentication_required".
                        ByteArrayUtils.wipeChars(password);
                        inviteFragment.needsReauth = true;
                        sessionState.setFailed(true);
                        sessionState.failureReason = "reauthentication_required";
                    }
                }
                // The local secret is wiped on every path, including the path with no credentials,
                // where it is an empty array.
                ByteArrayUtils.wipeBytes(secret);
                inviteFragment.refresh();
                // Removing pending callbacks first means only one refresh stays queued, to run 500
                // ms from now.
                handler.removeCallbacks(refreshTask);
                handler.postDelayed(refreshTask, 500L);
                inviteFragment.postOnAnimation(new InviteViewTask(inviteFragment, 1));
            }
        } else {
            this.qrView.setActive(false);
        }
        return Unit.INSTANCE;
    }
}
