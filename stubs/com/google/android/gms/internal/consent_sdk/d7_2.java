// Stand-in for Google UMP's internal Provider interface (R8 name consent_sdk.d7_2).
package com.google.android.gms.internal.consent_sdk;

public interface d7_2 {
    Object d();
}
