// Stand-in name for Play services' GoogleApiAvailability (R8 name k7.f_2): b = getInstance(),
// a = GOOGLE_PLAY_SERVICES_VERSION_CODE, c(context, minVersion) = isGooglePlayServicesAvailable(context, minVersion).
// Hands on to the GoogleApiAvailability stand-in (which has one version and ignores the minimum).
package k7;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

public final class f_2 {
    public static final int a = 12451000;
    public static final f_2 b = new f_2();

    private f_2() {
    }

    public int c(Context context, int minVersion) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }
}
