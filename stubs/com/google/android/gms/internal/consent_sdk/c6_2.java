// Stand-in for the protobuf-lite message-info factory inside Google UMP (R8 name consent_sdk.c6_2).
package com.google.android.gms.internal.consent_sdk;

public interface c6_2 {
    j6_2 a(Class type);

    boolean b(Class type);
}
