// Stand-in for Google Mobile Ads' interstitial ad in another build (R8 name gr); same as fr.
package com.google.android.gms.internal.ads;

public class gr extends fr {
}
