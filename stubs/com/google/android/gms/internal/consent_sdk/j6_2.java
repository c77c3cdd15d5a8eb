// Stand-in for the protobuf-lite RawMessageInfo inside Google UMP (R8 name consent_sdk.j6_2).
package com.google.android.gms.internal.consent_sdk;

public class j6_2 {
    public j6_2(Object defaultInstance, String info, Object[] objects) {
    }
}
