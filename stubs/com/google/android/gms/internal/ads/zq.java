// Stand-in for Google Mobile Ads' RewardItem (R8 name zq): the reward the user earned; the app's listener reads
// none of its members.
package com.google.android.gms.internal.ads;

public final class zq {
}
