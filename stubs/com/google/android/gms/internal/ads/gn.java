// Stand-in for Google Mobile Ads' initialization flags (R8 name gn): a = background init, b = executor init; both off.
package com.google.android.gms.internal.ads;

public final class gn {
    public static final am a = new am();
    public static final am b = new am();
}
