/*
 * Recomputes the invite section of a LanProxyView from the selected tab, the account JSON in
 * accountState and the loading flag, then starts or resets the invite screen (NativeInviteView).
 * Role "member" hides sharing and picks the forbidding texts. On the first change into member, it
 * also resets the screen and requires reauthentication. With tab 2 selected, sharing allowed and
 * the view shown, the first run starts the screen (a fresh controller, the stored password as its
 * secret), schedules its session check 500 ms later and loads the summary; later runs only re-render.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.AppSettings;
import net.jalvovia.ReferralController;

import org.json.JSONObject;
import org.pelletix.android.client.R;

public final class InviteSectionUpdateTask implements ud.a_2 {
    public final vd.v_2 accountState;
    public final TextView inviteHint;
    public final LanProxyView host;
    public final vd.r_2 childFlag;
    public final NativeInviteView inviteView;
    public final LinearLayout inviteContainer;
    public final TextView outcomeText;
    public final vd.r_2 loadingFlag;
    public final TextView hintText;

    public InviteSectionUpdateTask(vd.v_2 objectRef, TextView textView, LanProxyView lanProxyView, vd.r_2 booleanRef, NativeInviteView lanEngine, LinearLayout linearLayout, TextView textView2, vd.r_2 booleanRef2, TextView textView3) {
        this.accountState = objectRef;
        this.inviteHint = textView;
        this.host = lanProxyView;
        this.childFlag = booleanRef;
        this.inviteView = lanEngine;
        this.inviteContainer = linearLayout;
        this.outcomeText = textView2;
        this.loadingFlag = booleanRef2;
        this.hintText = textView3;
    }

    @Override // ud.a_2
    public final Object c() {
        boolean z;
        boolean z2;
        int i;
        ReferralController session = this.inviteView.inviteState;
        JSONObject jSONObject = (JSONObject) this.accountState.o;
        boolean isMember = vd.j_2.a(jSONObject != null ? jSONObject.optString("role") : null, "member");
        LanProxyView proxyView = this.host;
        // The hint is hidden (GONE) only when tab 2 is selected for a member. Tab 0 shows the LAN
        // text, tab 1 the account text or a restriction, and any other tab the invite text.
        this.inviteHint.setVisibility((proxyView.selectedTab == 2 && isMember) ? 8 : 0);
        int i2 = proxyView.selectedTab;
        if (i2 != 0) {
            if (i2 != 1) {
                i = R.string.native_invite_description_invite;
            } else if (isMember) {
                i = R.string.account_share_onward_forbidden;
            } else {
                JSONObject jSONObject2 = (JSONObject) this.accountState.o;
                // Missing account JSON counts as shareable; only an explicit false can_share picks
                // the unavailable text.
                if (jSONObject2 == null || jSONObject2.optBoolean("can_share")) {
                    i = R.string.native_invite_description_account;
                } else {
                    i = R.string.account_share_free_unavailable;
                }
            }
        } else {
            i = R.string.native_invite_description_lan;
        }
        this.inviteHint.setText(i);
        // z requires account JSON, a non-member and an unlocked view; z2 drops only the JSON
        // requirement, so z2 is already true while account data is still missing.
        if (((JSONObject) this.accountState.o) == null || isMember || proxyView.sessionReset) {
            z = false;
        } else {
            z = true;
        }
        if (isMember || proxyView.sessionReset) {
            z2 = false;
        } else {
            z2 = true;
        }
        vd.r_2 booleanRef = this.childFlag;
        // childFlag keeps the previous member state, so the reset and reauthentication happen only
        // on the change into member, not on every update.
        if (isMember && !booleanRef.o) {
            this.inviteView.reset(true);
            this.inviteView.reauthRequired = true;
        }
        booleanRef.o = isMember;
        // On tab 2, inviteContainer and the engine are exclusive: z2 false shows the container and
        // z2 true shows the engine; on other tabs both are hidden.
        this.inviteContainer.setVisibility(proxyView.selectedTab == 2 && !z2 ? 0 : 8);
        TextView textView = this.outcomeText;
        int i3 = R.string.native_invite_child_forbidden;
        if (!isMember) {
            i3 = this.loadingFlag.o ? R.string.native_invite_loading : R.string.account_share_unknown_outcome;
        }
        textView.setText(i3);
        // hintText shows only when nothing is loading, the user is not a member and z is false.
        this.hintText.setVisibility((this.loadingFlag.o || isMember || z) ? 8 : 0);
        NativeInviteView lanEngine = this.inviteView;
        lanEngine.setVisibility(proxyView.selectedTab == 2 && z2 ? 0 : 8);
        if (proxyView.selectedTab == 2 && z2 && proxyView.resumed) {
            Runnable refreshRunnable = lanEngine.retryAction;
            Handler handler = lanEngine.mainHandler;
            lanEngine.canInteract = z;
            // While started is true, an update only passes z on and re-renders; the start below
            // runs only when started is false.
            if (lanEngine.ready) {
                lanEngine.render();
            } else {
                // The start: a fresh controller and, for the signed-in account, its stored password
                // as the secret (its digest is what the session check compares).
                lanEngine.ready = true;
                session.reset();
                if (lanEngine.isCurrentUser()) {
                    lanEngine.passwordHash = lanEngine.passwordDigest();
                    lanEngine.secretChars = AppSettings.getPrefString(lanEngine.getContext(), "password").toCharArray();
                    lanEngine.reauthRequired = false;
                }
                lanEngine.render();
                // Removing pending callbacks before posting keeps only one refresh queued, 500 ms
                // out, however often this runs.
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, 500);
                lanEngine.postOnAnimation(new PostRunnable(lanEngine, 1));
            }
        } else {
            // Any other tab, disallowed sharing or an inactive view resets the engine with false,
            // unlike the true used when becoming a member.
            lanEngine.reset(false);
        }
        return hd.t_2.a;
    }
}
