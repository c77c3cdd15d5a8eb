// Stand-in for the protobuf-lite Schema inside Google UMP (R8 name consent_sdk.k6_2): d = write the message.
package com.google.android.gms.internal.consent_sdk;

public interface k6_2 {
    void d(Object message, Object writer);
}
