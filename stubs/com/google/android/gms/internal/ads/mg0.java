// Stand-in for Google Mobile Ads' initialization listener (R8 name mg0).
package com.google.android.gms.internal.ads;

public class mg0 {
    public mg0(int kind, Object owner) {
    }
}
