// Stand-in for Google UMP's form source (R8 name consent_sdk.q_2); none is ever available here.
package com.google.android.gms.internal.consent_sdk;

public class q_2 {
}
