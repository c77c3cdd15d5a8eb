package app.relay;

/**
 * The core's two loopback inbounds the LAN relay forwards to: a client whose first byte is 5 (a
 * SOCKS5 greeting) goes to socks5Port, any other client (HTTP / HTTPS proxy requests) to fallbackPort.
 */
public final class ProxyEndpoints {
    public final int socks5Port;
    public final int fallbackPort;

    public ProxyEndpoints(int socks5Port, int fallbackPort) {
        this.socks5Port = socks5Port;
        this.fallbackPort = fallbackPort;
    }
}
