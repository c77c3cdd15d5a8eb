// Stand-in for Google UMP's null check (R8 name consent_sdk.h0_2).
package com.google.android.gms.internal.consent_sdk;

public final class h0_2 {
    public static Object c(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
