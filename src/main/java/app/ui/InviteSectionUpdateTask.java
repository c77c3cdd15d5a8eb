/*
 * Recomputes the invite section of a LanProxyView from the selected tab, the account JSON in
 * accountState and the loading flag, then starts or resets the LanEngine. Role "member" hides
 * sharing and picks the forbidding texts. On the first change into member, it also resets the
 * engine and requires reauthentication. With tab 2 selected, sharing allowed and the view active,
 * the first run loads the stored key and swaps the ZalmeRiaStore if that key differs. It
 * then reloads the session and schedules a refresh 500 ms later; later runs only re-render.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.AppSettings;
import app.session.ClientInfo;
import app.session.ReferralSummary;
import app.session.SessionManager;
import zalmeria.ZalmeRiaStore;

import java.security.MessageDigest;
import java.util.Arrays;

import org.json.JSONObject;
import org.pelletix.android.client.R;

public final class InviteSectionUpdateTask implements ud.a_2 {
    public final vd.v_2 accountState;
    public final TextView inviteHint;
    public final LanProxyView host;
    public final vd.r_2 childFlag;
    public final LanEngine inviteView;
    public final LinearLayout inviteContainer;
    public final TextView outcomeText;
    public final vd.r_2 loadingFlag;
    public final TextView hintText;

    public InviteSectionUpdateTask(vd.v_2 objectRef, TextView textView, LanProxyView lanProxyView, vd.r_2 booleanRef, LanEngine lanEngine, LinearLayout linearLayout, TextView textView2, vd.r_2 booleanRef2, TextView textView3) {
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
        SessionManager session = this.inviteView.sessionManager;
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
        if (((JSONObject) this.accountState.o) == null || isMember || proxyView.locked) {
            z = false;
        } else {
            z = true;
        }
        if (isMember || proxyView.locked) {
            z2 = false;
        } else {
            z2 = true;
        }
        vd.r_2 booleanRef = this.childFlag;
        // childFlag keeps the previous member state, so the reset and reauthentication happen only
        // on the change into member, not on every update.
        if (isMember && !booleanRef.o) {
            this.inviteView.reset(true);
            session.requireReauthentication();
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
        LanEngine lanEngine = this.inviteView;
        lanEngine.setVisibility(proxyView.selectedTab == 2 && z2 ? 0 : 8);
        if (proxyView.selectedTab == 2 && z2 && proxyView.active) {
            n8.b_2 refreshRunnable = lanEngine.refreshRunnable;
            Handler handler = lanEngine.handler;
            lanEngine.shareAllowed = z;
            // While started is true, an update only passes z on and re-renders; the key loading
            // below runs only when started is false.
            if (lanEngine.started) {
                lanEngine.render();
            } else {
                boolean enabled = AppSettings.enabled;
                Context context = lanEngine.getContext();
                vd.j_2.e(context, "getContext(...)");
                String str = AppSettings.getPrefString(context, "invitcode");
                if (str == null) {
                    str = "";
                }
                byte[] storedKey = lanEngine.hasStoredKey() ? lanEngine.readStoredKey() : new byte[0];
                byte[] secret = storedKey;
                // A non-empty stored key that differs from currentKey replaces it. The old key
                // goes to id.j_2.I, a copy becomes currentKey, and a new ZalmeRiaStore built
                // from that copy is installed on the session. If session.active is true at that
                // point, an IllegalStateException is thrown.
                if (secret.length != 0 && !MessageDigest.isEqual(lanEngine.currentKey, secret)) {
                    session.requireReauthentication();
                    id.j_2.I(lanEngine.currentKey);
                    byte[] copyOf = Arrays.copyOf(secret, secret.length);
                    vd.j_2.e(copyOf, "copyOf(...)");
                    lanEngine.currentKey = copyOf;
                    Context context2 = lanEngine.getContext();
                    vd.j_2.e(context2, "getContext(...)");
                    String str2 = lanEngine.deviceId;
                    String str3 = lanEngine.deviceName;
                    ClientInfo clientInfo = lanEngine.clientInfo;
                    ZalmeRiaStore store = new ZalmeRiaStore(context2, str2, str3, clientInfo.source, clientInfo.language, lanEngine.currentKey);
                    if (!(!session.active)) {
                        throw new IllegalStateException("Check failed.");
                    }
                    session.prefs = store;
                    session.loadAccount();
                }
                boolean forceRefresh = false;
                // forceRefresh is true only when the key is available and stored, and either no
                // invite code is saved or the saved code equals the account's refCode; a saved
                // code that differs from refCode leaves it false.
                if (!lanEngine.keyUnavailable && lanEngine.hasStoredKey()) {
                    if (str.length() != 0) {
                        ReferralSummary termsInfo = session.account;
                        if (vd.j_2.a(termsInfo != null ? termsInfo.refCode : null, str)) {
                            forceRefresh = true;
                        }
                    } else {
                        forceRefresh = true;
                    }
                }
                lanEngine.started = true;
                session.reload(forceRefresh);
                if (lanEngine.hasStoredKey()) {
                    // A readable password stores a copy of secret as passwordKey and clears
                    // keyUnavailable. A null password sets keyUnavailable and requires
                    // reauthentication, which keeps forceRefresh false on any later first start
                    // while the flag stays set.
                    char[] password = lanEngine.readPassword();
                    if (password != null) {
                        byte[] copyOf2 = Arrays.copyOf(secret, secret.length);
                        vd.j_2.e(copyOf2, "copyOf(...)");
                        lanEngine.passwordKey = copyOf2;
                        lanEngine.password = password;
                        lanEngine.keyUnavailable = false;
                    } else {
                        lanEngine.keyUnavailable = true;
                        session.requireReauthentication();
                    }
                }
                // secret goes to id.j_2.I only after the copies above have been taken from it.
                id.j_2.I(secret);
                lanEngine.render();
                // Removing pending callbacks before posting keeps only one refresh queued, 500 ms
                // out, however often this runs.
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, 500);
                lanEngine.postOnAnimation(new DeferredRunner(lanEngine, 1));
            }
        } else {
            // Any other tab, disallowed sharing or an inactive view resets the engine with false,
            // unlike the true used when becoming a member.
            lanEngine.reset(false);
        }
        return hd.t_2.a;
    }
}
