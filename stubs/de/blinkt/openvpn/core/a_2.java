// Stand-in for an R8 API outline (de.blinkt.openvpn.core.a_2): z(channel) turns the channel's badge off,
// as the V2Ray notice channel is set up elsewhere in the app.
package de.blinkt.openvpn.core;

import android.app.NotificationChannel;

public final class a_2 {
    public static void z(NotificationChannel channel) {
        channel.setShowBadge(false);
    }
}
