// Stand-in for a Google UMP enum verifier holder (R8 name consent_sdk.u0_2).
package com.google.android.gms.internal.consent_sdk;

public final class u0_2 {
    public static final Object B = new Object();
}
