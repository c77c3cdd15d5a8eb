// Stand-in for a Google UMP protobuf message type (R8 name consent_sdk.o6_2).
package com.google.android.gms.internal.consent_sdk;

public class o6_2 {
}
