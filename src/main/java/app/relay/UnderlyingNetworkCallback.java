/*
 * Keeps the VPN service's underlying network set to the network most recently reported.
 * onAvailable and onCapabilitiesChanged set it to that single network. onLost passes null, which
 * VpnService treats as following the system default network.
 */
package app.relay;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import org.galmevex.android.client.service.V2RayVpnService;

public final class UnderlyingNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final V2RayVpnService service;

    public UnderlyingNetworkCallback(V2RayVpnService v2RayVpnService) {
        this.service = v2RayVpnService;
    }

    @Override
    public void onAvailable(Network network) {
        V2RayVpnService v2RayVpnService = this.service;
        v2RayVpnService.setUnderlyingNetworks(new Network[]{network});
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        V2RayVpnService v2RayVpnService = this.service;
        v2RayVpnService.setUnderlyingNetworks(new Network[]{network});
    }

    @Override
    public void onLost(Network network) {
        V2RayVpnService v2RayVpnService = this.service;
        v2RayVpnService.setUnderlyingNetworks(null);
    }
}
