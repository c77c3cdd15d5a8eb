/*
 * Holds an account's referral code, invite link, share and terms texts, flags about code changes
 * and a list of reward plans, and converts them to a JSON object with snake_case keys. The fields
 * are fixed at construction.
 */
package app.referral;

import json.JsonList;
import json.JsonMap;
import json.JsonScalar;

import java.util.ArrayList;
import java.util.Iterator;

public final class ReferralSummary {
    public final String account;
    public final String refCode;
    public final boolean codeChanged;
    public final boolean canChangeCode;
    public final String inviteUrl;
    public final String shareText;
    public final String termsText;
    public final ArrayList rewards;
    public final String contentLanguage;

    public ReferralSummary(String account, String refCode, boolean codeChanged, boolean canChangeCode, String inviteUrl, String shareText, String termsText, ArrayList rewards, String contentLanguage) {
        this.account = account;
        this.refCode = refCode;
        this.codeChanged = codeChanged;
        this.canChangeCode = canChangeCode;
        this.inviteUrl = inviteUrl;
        this.shareText = shareText;
        this.termsText = termsText;
        this.rewards = rewards;
        this.contentLanguage = contentLanguage;
    }

    public final JsonMap toJson() {
        JsonMap json = new JsonMap();
        json.putString("account_id", this.account);
        json.putString("ref_code", this.refCode);
        // Both flags are written as JSON booleans rather than strings, so readers see true or
        // false values.
        json.putNode("code_changed", new JsonScalar(Boolean.valueOf(this.codeChanged)));
        json.putNode("can_change_code", new JsonScalar(Boolean.valueOf(this.canChangeCode)));
        json.putString("invite_url", this.inviteUrl);
        json.putString("share_text", this.shareText);
        json.putString("terms_text", this.termsText);
        json.putString("content_language", this.contentLanguage);
        // The rewards key is always present; an empty list yields an empty array.
        JsonList rewardList = new JsonList();
        Iterator it = this.rewards.iterator();
        while (it.hasNext()) {
            // Every element must be a RewardPlan, or this cast throws ClassCastException.
            RewardPlan rewardPlan = (RewardPlan) it.next();
            JsonMap rewardJson = new JsonMap();
            rewardJson.putString("plan", rewardPlan.plan);
            // Each plan maps to plan, referrer_days and referred_days; for example, a plan
            // granting 30 and 7 days yields referrer_days 30 and referred_days 7.
            rewardJson.putNumber("referrer_days", rewardPlan.referrerDays);
            rewardJson.putNumber("referred_days", rewardPlan.referredDays);
            rewardList.items.add(rewardJson);
        }
        json.putNode("rewards", rewardList);
        return json;
    }
}
