// Stand-in for the protobuf-lite MessageLite inside Google UMP (R8 name consent_sdk.f5): b(schema) = serialized size.
package com.google.android.gms.internal.consent_sdk;

public interface f5 {
    int b(k6_2 schema);
}
