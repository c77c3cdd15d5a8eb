// Stand-in for ics-openvpn's de.blinkt.openvpn.core.ProfileManager: holds the profiles for this process,
// where LaunchVPN and OpenVPNService look them up by UUID.
package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;

import java.util.concurrent.ConcurrentHashMap;

public class ProfileManager {
    private static ProfileManager instance;
    private final ConcurrentHashMap<String, VpnProfile> profiles = new ConcurrentHashMap<>();

    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) instance = new ProfileManager();
        return instance;
    }

    public static VpnProfile get(Context context, String uuid) {
        return uuid == null ? null : getInstance(context).profiles.get(uuid);
    }

    public void addProfile(VpnProfile profile) {
        profiles.put(profile.getUUID().toString(), profile);
    }

    /** Profiles live in memory for the process; nothing more to write. */
    public void saveProfileList(Context context) {
    }

    public void saveProfile(Context context, VpnProfile profile) {
        addProfile(profile);
    }
}
