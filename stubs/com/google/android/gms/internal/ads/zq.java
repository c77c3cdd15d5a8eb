// Stand-in for Google Mobile Ads' RewardItem (R8 name zq): the reward the user earned.
package com.google.android.gms.internal.ads;

public final class zq {
    public int getAmount() {
        return 1;
    }

    public String getType() {
        return "reward";
    }
}
