// Stand-in for a protobuf-lite static holder inside Google UMP (R8 name consent_sdk.h5_2).
package com.google.android.gms.internal.consent_sdk;

public final class h5_2 {
    public static final int a = 0;
}
