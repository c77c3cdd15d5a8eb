// Stand-in for Google UMP's form sub-component (R8 name consent_sdk.b_2): o = the graph it reads.
package com.google.android.gms.internal.consent_sdk;

public class b_2 {
    public final c_2 o;

    public b_2(c_2 graph) {
        o = graph;
    }
}
