/*
 * One reward tier of the referral summary: for a plan ("monthly", "annual", ...), the free days
 * the referrer and the referred account each get. Stored in the cached summary as
 * {"plan", "referrer_days", "referred_days"}.
 */
package net.jalvovia;

public final class RewardItem {
   public final String plan;
   public final int referrerDays;
   public final int referredDays;

   public RewardItem(String plan, int referrerDays, int referredDays) {
      this.plan = plan;
      this.referrerDays = referrerDays;
      this.referredDays = referredDays;
   }
}
