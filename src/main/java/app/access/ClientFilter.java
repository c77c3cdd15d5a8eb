package app.access;

import functions.Action1;

import java.net.InetAddress;

/**
 * Decides which client addresses the LAN relay accepts: only this device (loopback) and hosts of
 * the local network (private, link-local and unique-local addresses). Anything else, or an address
 * that does not parse, is refused.
 */
public final class ClientFilter implements Action1 {
    @Override
    public Object invoke(Object ip) {
        try {
            String text = (String) ip;
            if (text.isEmpty()) return Boolean.FALSE;
            InetAddress address = InetAddress.getByName(text);
            byte[] raw = address.getAddress();
            boolean uniqueLocal = raw.length == 16 && (raw[0] & 0xfe) == 0xfc;
            return address.isLoopbackAddress() || address.isSiteLocalAddress() || address.isLinkLocalAddress() || uniqueLocal;
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }
}
