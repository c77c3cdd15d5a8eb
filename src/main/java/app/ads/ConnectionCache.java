/*
 * In-process copy of the connected server and its reported location, kept beside the
 * "active_server_id" / "active_server_name" preferences; both are cleared together under lock
 * when the VPN state returns to 0.
 */
package app.ads;

public final class ConnectionCache {
    public static final Object lock = new Object();
    public static String activeServer;
    public static Object activeLocation;
}
