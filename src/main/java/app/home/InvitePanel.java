/*
 * Action that lays out the profile screen's invite section from the latest response, the load
 * state and the screen flags, choosing which of the message container, loading dots, action button
 * and invite card to show. The first time the card is shown with QR enabled, it also checks the
 * stored invite code and key against the card's cached invite, verifies the saved password, and
 * then either unlocks the card with a copy of the key or locks it until the user signs in again.
 * Later calls only refresh the card.
 */
package app.home;

import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import java.security.MessageDigest;
import java.util.Arrays;

import app.ads.AppSettings;
import collections.ArrayUtils;
import core.Unit;
import functions.Action;
import invite.InviteInfo;
import invite.InviteState;
import org.json.JSONObject;
import org.galmevex.android.client.auth.QrDotsLoadingView;
import org.pelletix.android.client.R;
import runtime.Checks;
import runtime.ChoiceState;
import runtime.StringRef;
import secure.PasswordCheck;
import text.StringCompare;

public final class InvitePanel implements Action {
    /**
     * value holds the parsed JSONObject response, or null when none is present.
     */
    public final StringRef response;
    public final ProfileFragment screen;
    public final ChoiceState loadState;
    public final LinearLayout container;
    public final TextView messageView;
    public final QrDotsLoadingView loadingView;
    public final MaterialButton actionButton;
    public final InviteCardView cardView;

    public InvitePanel(StringRef stringRef, ProfileFragment profileFragment, ChoiceState choiceState, LinearLayout linearLayout, TextView textView, QrDotsLoadingView qrDotsLoadingView, MaterialButton materialButton, InviteCardView inviteCardView) {
        this.response = stringRef;
        this.screen = profileFragment;
        this.loadState = choiceState;
        this.container = linearLayout;
        this.messageView = textView;
        this.loadingView = qrDotsLoadingView;
        this.actionButton = materialButton;
        this.cardView = inviteCardView;
    }

    @Override
    public final Object invoke() {
        StringRef stringRef = this.response;
        JSONObject jSONObject = (JSONObject) stringRef.value;
        String noCode = null;
        // A member role blocks the invite flow entirely; for example, role member forces z and
        // showCard to false and selects the child-forbidden message.
        boolean zAreEqual = Checks.areEqual(jSONObject != null ? jSONObject.optString("role") : null, "member");
        ProfileFragment profileFragment = this.screen;
        // z means a response is present for a non-member on an unrestricted screen; showCard also
        // covers that same case while the response is still loading.
        boolean z = stringRef.value != null && !zAreEqual && !profileFragment.restricted;
        ChoiceState choiceState = this.loadState;
        boolean showCard = z || (choiceState.loading && !zAreEqual && !profileFragment.restricted);
        // Visibility 0 is VISIBLE and 8 is GONE; while accountState is 2 exactly one of the
        // container and the card is shown, and both are hidden otherwise.
        this.container.setVisibility(profileFragment.accountState == 2 && !showCard ? 0 : 8);
        // Member takes priority over loading, and loading takes priority over the unknown-outcome
        // text.
        this.messageView.setText(zAreEqual ? R.string.native_invite_child_forbidden : choiceState.loading ? R.string.native_invite_loading : R.string.account_share_unknown_outcome);
        this.loadingView.setVisibility((choiceState.loading && !zAreEqual) ? 0 : 8);
        // The action button shows only when nothing is loading, the role is not member and z is
        // false.
        this.actionButton.setVisibility((!choiceState.loading && !zAreEqual && !z) ? 0 : 8);
        InviteCardView inviteCardView = this.cardView;
        inviteCardView.setVisibility(profileFragment.accountState == 2 && showCard ? 0 : 8);
        if (profileFragment.accountState == 2 && showCard && profileFragment.qrEnabled) {
            Runnable retryRunnable = inviteCardView.retryRunnable;
            Handler handler = inviteCardView.handler;
            boolean skipLoginCheck = inviteCardView.skipLoginCheck;
            InviteState inviteState = inviteCardView.inviteState;
            // inviteReady is set on every pass, before either refresh path runs.
            inviteCardView.inviteReady = z;
            // started makes the setup below run once per card; later calls go straight to refresh.
            if (inviteCardView.started) {
                inviteCardView.refresh();
            } else {
                InviteInfo invite = inviteState.invite;
                boolean enabled = AppSettings.enabled;
                Context context = inviteCardView.getContext();
                Checks.checkNotNullExpressionValue(context, "getContext(...)");
                String inviteCode = AppSettings.getPrefString(context, "invitcode");
                String empty = "";
                // A missing invite code becomes empty, and an empty code always causes the cached
                // invite to be cleared below.
                if (inviteCode == null) {
                    inviteCode = "";
                }
                byte[] key;
                if (inviteCardView.hasKey()) {
                    key = inviteCardView.readKey();
                } else {
                    // Without a stored key the key is an empty array, so keyMatches holds only if
                    // storedKey is empty too.
                    key = new byte[0];
                }
                byte[] storedKey = inviteCardView.storedKey;
                // MessageDigest.isEqual compares the arrays in time that does not depend on where
                // they differ; a null storedKey never matches.
                boolean keyMatches = storedKey != null && MessageDigest.isEqual(storedKey, key);
                inviteCardView.started = true;
                // The cached invite is kept only if no re-authentication is pending, the key
                // matches, the stored code is non-empty and it equals the cached invite's code;
                // any other case clears it.
                if (!(!inviteCardView.needsReauth && keyMatches && inviteCode.length() != 0
                        && Checks.areEqual(invite != null ? invite.code : noCode, inviteCode))) {
                    inviteState.clear();
                }
                if (inviteCardView.hasKey()) {
                    Context context1 = inviteCardView.getContext();
                    Checks.checkNotNullExpressionValue(context1, "getContext(...)");
                    String password = AppSettings.getPrefString(context1, "password");
                    // A missing password becomes an empty char array before verification.
                    char[] chars = (password != null ? password : empty).toCharArray();
                    Checks.checkNotNullExpressionValue(chars, "toCharArray(...)");
                    Context context2 = inviteCardView.getContext();
                    Checks.checkNotNullExpressionValue(context2, "getContext(...)");
                    // Verification runs only if the login pref equals yes or skipLoginCheck is
                    // set; otherwise control goes straight to the locked branch.
                    if ((StringCompare.equals(AppSettings.getPrefString(context2, "login"), true, "yes") || skipLoginCheck)
                            && PasswordCheck.verify(inviteCardView.authStore, chars, skipLoginCheck)) {
                        // A copy is taken because key itself is wiped after this block; the chars
                        // array is kept by the card, so it is not wiped on success.
                        byte[] keyCopy = Arrays.copyOf(key, key.length);
                        Checks.checkNotNullExpressionValue(keyCopy, "copyOf(...)");
                        inviteCardView.sessionKey = keyCopy;
                        inviteCardView.password = chars;
                        inviteCardView.needsReauth = false;
                    } else {
                        // Credentials could not be verified: wipe them and ask for sign-in again
                        ArrayUtils.wipeChars(chars);
                        inviteCardView.needsReauth = true;
                        inviteState.setLocked(true);
                        inviteState.errorCode = "reauthentication_required";
                    }
                }
                // The key read for this check is wiped on every path, leaving only the copy in
                // sessionKey.
                ArrayUtils.wipeBytes(key);
                inviteCardView.refresh();
                // Removing pending posts of retryRunnable first means a repeated setup leaves a
                // single delayed run, 500 ms out.
                handler.removeCallbacks(retryRunnable);
                handler.postDelayed(retryRunnable, 500L);
                inviteCardView.postOnAnimation(new InviteCardTask(inviteCardView, 1));
            }
        } else {
            // When the card is hidden or QR is off, the card's busy state is cleared.
            inviteCardView.setBusy(false);
        }
        return Unit.INSTANCE;
    }
}
