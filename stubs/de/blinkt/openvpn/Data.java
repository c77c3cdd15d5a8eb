// Stand-in for the app's patched ics-openvpn de.blinkt.openvpn.Data: the server the engine's notice names.
package de.blinkt.openvpn;

public final class Data {
    public static volatile String currentserverName;
    public static volatile String currentFlag;
}
