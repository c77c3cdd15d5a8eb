// Stand-in for a Google UMP protobuf message type (R8 name consent_sdk.y3_2).
package com.google.android.gms.internal.consent_sdk;

public class y3_2 {
}
