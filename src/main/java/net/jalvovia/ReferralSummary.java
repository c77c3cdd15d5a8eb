/*
 * Immutable snapshot of an account's referral state, with toJson rebuilding it as a JSON object.
 * The flags are written as boolean primitives, account goes under account_id, and rewards become
 * an array of objects holding plan, referrer_days and referred_days.
 */
package net.jalvovia;

import db.p_2;
import db.q_2;

import java.util.ArrayList;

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

   /**
    * The rewards list is kept by reference, so later changes to it show up in toJson.
    */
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

   public final p_2 toJson() {
      p_2 json = new p_2();
      json.p("account_id", account);
      json.p("ref_code", refCode);
      json.n("code_changed", new q_2(Boolean.valueOf(codeChanged)));
      json.n("can_change_code", new q_2(Boolean.valueOf(canChangeCode)));
      json.p("invite_url", inviteUrl);
      json.p("share_text", shareText);
      json.p("terms_text", termsText);
      json.p("content_language", contentLanguage);
      db.l_2 rewardsArray = new db.l_2();
      // Every element must be a RewardItem, or the loop fails with ClassCastException.
      for (RewardItem reward : (ArrayList<RewardItem>) rewards) {
         p_2 item = new p_2();
         item.p("plan", reward.plan);
         item.o("referrer_days", reward.referrerDays);
         item.o("referred_days", reward.referredDays);
         rewardsArray.o.add(item);
      }
      json.n("rewards", rewardsArray);
      return json;
   }
}
