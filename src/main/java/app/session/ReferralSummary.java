/*
 * Read-only view of a user's referral state (code, invite link, texts and reward tiers), which
 * toJson writes out as a Payload object.
 */
package app.session;

import eb.Payload;
import eb.PayloadArray;
import eb.PayloadValue;

import java.util.ArrayList;

public final class ReferralSummary {
    public final String accountId, referralCode, inviteUrl, shareText, termsText, contentLanguage;
    public final boolean codeHasBeenChanged, showCodeEditor;
    public final ArrayList rewards;
    public ReferralSummary(String accountId, String referralCode, boolean codeHasBeenChanged,
                           boolean showCodeEditor,
                           String inviteUrl, String shareText, String termsText, ArrayList rewards, String contentLanguage) {
        this.accountId = accountId; this.referralCode = referralCode; this.codeHasBeenChanged = codeHasBeenChanged;
        this.showCodeEditor = showCodeEditor;
        this.inviteUrl = inviteUrl; this.shareText = shareText; this.termsText = termsText; this.rewards = rewards;
        this.contentLanguage = contentLanguage;
    }

    /**
     * Some fields are renamed on output: referralCode becomes ref_code, codeHasBeenChanged becomes
     * code_changed and showCodeEditor becomes can_change_code. The two booleans are wrapped in
     * PayloadValue rather than put as strings.
     */
    public final Payload toJson() {
        Payload payload = new Payload();
        payload.putString("account_id", this.accountId);
        payload.putString("ref_code", this.referralCode);
        payload.putElement("code_changed", new PayloadValue(Boolean.valueOf(this.codeHasBeenChanged)));
        payload.putElement("can_change_code", new PayloadValue(Boolean.valueOf(this.showCodeEditor)));
        payload.putString("invite_url", this.inviteUrl);
        payload.putString("share_text", this.shareText);
        payload.putString("terms_text", this.termsText);
        payload.putString("content_language", this.contentLanguage);
        PayloadArray arr = new PayloadArray();
        // Each element must be a Reward, or the cast throws. Every reward becomes an object of
        // plan, referrer_days and referred_days, in list order, and an empty list gives an empty
        // rewards array.
        for (Reward reward : (ArrayList<Reward>) this.rewards) {
            Payload page = new Payload();
            page.putString("plan", reward.plan);
            page.putNumber("referrer_days", reward.referrerDays);
            page.putNumber("referred_days", reward.referredDays);
            arr.elements.add(page);
        }
        payload.putElement("rewards", arr);
        return payload;
    }
}
