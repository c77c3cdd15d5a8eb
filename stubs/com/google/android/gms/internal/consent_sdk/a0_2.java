// Stand-in for Google UMP's request-timing holder (R8 name consent_sdk.a0_2): f and i hold the time queue.
package com.google.android.gms.internal.consent_sdk;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicReference;

public class a0_2 {
    public final AtomicReference f = new AtomicReference(new ConcurrentLinkedQueue());
    public final AtomicReference i = f;
}
