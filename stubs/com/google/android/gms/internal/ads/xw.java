// Stand-in for Google Mobile Ads' ServerSideVerificationOptions (R8 name xw): user id and custom data.
package com.google.android.gms.internal.ads;

public class xw {
    public final String a;
    public final String b;

    public xw(String userId, String customData) {
        a = userId;
        b = customData;
    }
}
