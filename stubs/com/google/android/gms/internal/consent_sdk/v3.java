// Stand-in for the protobuf-lite message Builder inside Google UMP (R8 name consent_sdk.v3).
package com.google.android.gms.internal.consent_sdk;

public class v3 {
    public v3(Object defaultInstance) {
    }
}
