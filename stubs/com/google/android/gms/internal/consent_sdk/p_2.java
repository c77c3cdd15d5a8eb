// Stand-in for Google UMP's form loader (R8 name consent_sdk.p_2): a = form component provider,
// b = executor, c = form source (none here), d = loaded form (none here).
package com.google.android.gms.internal.consent_sdk;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

public class p_2 {
    public final d7_2 a;
    public Executor b = Runnable::run;
    public final AtomicReference c = new AtomicReference();
    public final AtomicReference d = new AtomicReference();

    public p_2(b_2 component, Object dependency) {
        a = () -> component;
    }
}
