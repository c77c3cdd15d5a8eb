// Stand-in for Google UMP's application-bound helper (R8 name consent_sdk.t_2).
package com.google.android.gms.internal.consent_sdk;

import android.app.Application;

public class t_2 {
    public final Application a;

    public t_2(Application application) {
        a = application;
    }
}
