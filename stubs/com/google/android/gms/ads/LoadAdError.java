// Stand-in for Google Mobile Ads' LoadAdError.
package com.google.android.gms.ads;

public class LoadAdError extends e6.k_2 {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
