// Stand-in for Google Mobile Ads' native ad (R8 name gu): e = destroy.
package com.google.android.gms.internal.ads;

public class gu {
    public void e() {
    }
}
