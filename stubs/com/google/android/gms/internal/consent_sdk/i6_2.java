// Stand-in for the protobuf-lite empty list inside Google UMP (R8 name consent_sdk.i6_2): s = the empty list.
package com.google.android.gms.internal.consent_sdk;

public class i6_2 implements t5_2 {
    public static final i6_2 s = new i6_2();
}
