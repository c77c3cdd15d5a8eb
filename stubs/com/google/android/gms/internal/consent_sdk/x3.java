// Stand-in for a Google UMP protobuf message type (R8 name consent_sdk.x3).
package com.google.android.gms.internal.consent_sdk;

public class x3 {
}
