package app.proxy;

/** The device's address on the local network, as shown in the LAN proxy panel. */
public final class ProxyAddress {
    public final String address;

    public ProxyAddress(String address) {
        this.address = address;
    }
}
