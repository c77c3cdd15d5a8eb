/*
 * The app's own notification-channel steps for the OpenVPN notices, which R8 outlined into one
 * holder: e, r and w build the background, status and user-request channels, and the other
 * members are the light and vibration settings each channel gets before it is registered.
 */
package com.google.android.gms.internal.ads;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Color;

public abstract class u10 {
    public static NotificationChannel e(String name) {
        return new NotificationChannel("openvpn_bg", name, NotificationManager.IMPORTANCE_MIN);
    }

    public static NotificationChannel r(String name) {
        return new NotificationChannel("openvpn_newstat", name, NotificationManager.IMPORTANCE_LOW);
    }

    public static NotificationChannel w(String name) {
        return new NotificationChannel("openvpn_userreq", name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static void z(NotificationChannel channel) {
        channel.enableLights(false);
    }

    public static void A(NotificationChannel channel) {
        channel.setLightColor(Color.DKGRAY);
    }

    public static void B(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static void C(NotificationChannel channel) {
        channel.setLightColor(Color.BLUE);
    }

    public static void D(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static void x(NotificationChannel channel) {
        channel.setLightColor(Color.CYAN);
    }
}
