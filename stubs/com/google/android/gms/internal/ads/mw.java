// Stand-in for Google Mobile Ads' rewarded-ad remote (R8 name mw): H3 = set server-side verification options.
package com.google.android.gms.internal.ads;

public class mw {
    public xw options;

    public void H3(xw options) throws android.os.RemoteException {
        this.options = options;
    }
}
