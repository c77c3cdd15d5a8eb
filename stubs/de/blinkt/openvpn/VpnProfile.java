// Stand-in for ics-openvpn's de.blinkt.openvpn.VpnProfile: the fields the app sets and the server the config names.
package de.blinkt.openvpn;

import java.util.HashSet;
import java.util.UUID;

public class VpnProfile {
    private final UUID uuid = UUID.randomUUID();
    public String mName;
    public String mUsername;
    public String mPassword;
    public boolean mAllowedAppsVpnAreDisallowed = true;
    public boolean mAllowAppVpnBypass;
    public HashSet<String> mAllowedAppsVpn = new HashSet<>();
    /** From the config's remote/proto lines. */
    public String mServerName;
    public int mServerPort = 1194;
    public boolean mUseUdp = true;

    public UUID getUUID() {
        return uuid;
    }
}
