/*
 * Identifies a VPN connection by the service, the configuration object and a fingerprint.
 * isSameConnection decides whether two keys describe one live connection.
 */
package app.ads;

import org.galmevex.android.client.dto.ServerConfig;
import org.galmevex.android.client.service.V2RayVpnService;

public final class VpnConnectionKey {
    public final V2RayVpnService service;
    public final Object configuration;
    public final String fingerprint;

    public VpnConnectionKey(V2RayVpnService service, ServerConfig configuration, String fingerprint) {
        vd.j_2.f(configuration, "configuration");
        vd.j_2.f(fingerprint, "fingerprint");
        this.service = service;
        this.configuration = configuration;
        this.fingerprint = fingerprint;
    }

    // Same service and configuration instance, and a matching non-blank fingerprint.
    public final boolean isSameConnection(VpnConnectionKey other) {
        if (other == null) return false;
        // Service and configuration are compared by reference, so an equal but separate
        // configuration object counts as different.
        if (service == other.service && configuration == other.configuration) {
            String currentFingerprint = this.fingerprint;
            // Only this key's fingerprint is checked before equals, so a null other fingerprint
            // simply fails.
            if (!tg.g_2.A0(currentFingerprint) && currentFingerprint.equals(other.fingerprint)) {
                return true;
            }
        }
        return false;
    }
}
