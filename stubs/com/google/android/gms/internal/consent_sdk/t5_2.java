// Stand-in for the protobuf-lite ProtobufList inside Google UMP (R8 name consent_sdk.t5_2).
package com.google.android.gms.internal.consent_sdk;

public interface t5_2 {
}
