// Stand-in for ics-openvpn's de.blinkt.openvpn.core.ConnectionStatus: the levels the engine stand-in reports.
package de.blinkt.openvpn.core;

public enum ConnectionStatus {
    LEVEL_START,
    LEVEL_CONNECTED,
    LEVEL_NOTCONNECTED
}
