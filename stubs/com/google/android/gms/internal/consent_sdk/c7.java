// Stand-in for Google UMP's internal provider interface (R8 name consent_sdk.c7).
package com.google.android.gms.internal.consent_sdk;

public interface c7 extends d7_2 {
}
