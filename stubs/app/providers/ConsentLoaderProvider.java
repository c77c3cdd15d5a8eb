// Stand-in for Google UMP's form provider under the renamed name app.providers.ConsentLoaderProvider: makes a ConsentForm.
package app.providers;

import com.google.android.gms.internal.consent_sdk.d7_2;
import com.google.android.gms.internal.consent_sdk.l_2;

public class ConsentLoaderProvider implements d7_2 {
    public ConsentLoaderProvider(Object a, Object b, Object c, Object d, Object e, Object f, Object g, int kind) {
    }

    @Override
    public Object d() {
        return new l_2();
    }
}
