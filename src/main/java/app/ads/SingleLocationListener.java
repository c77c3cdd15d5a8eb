/*
 * Delivers one location fix. On an update, the listener unregisters itself from the
 * LocationManager and passes the Location to the callback's w. Provider and status events are
 * ignored.
 */
package app.ads;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import credentials.BillingAndLocationTask;

public final class SingleLocationListener implements LocationListener {
    public final LocationManager locationManager;
    public final BillingAndLocationTask callback;

    public SingleLocationListener(LocationManager locationManager, BillingAndLocationTask callback) {
        this.locationManager = locationManager;
        this.callback = callback;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Updates are removed before the callback runs, so later fixes stop arriving after the
        // first.
        this.locationManager.removeUpdates(this);
        this.callback.w(location);
    }

    @Override
    public void onProviderDisabled(String str) {
    }

    @Override
    public void onProviderEnabled(String str) {
    }

    @Override
    public void onStatusChanged(String str, int i, Bundle bundle) {
    }
}
