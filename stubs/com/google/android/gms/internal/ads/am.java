// Stand-in for a Google Mobile Ads flag (R8 name am): r() = its value, off here.
package com.google.android.gms.internal.ads;

public class am {
    public Object r() {
        return Boolean.FALSE;
    }
}
