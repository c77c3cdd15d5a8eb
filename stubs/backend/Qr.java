// Replacement backend, QR login sessions seen from outside (tests and the start command): the time a session has
// stood on the server, so its 5-minute expiry can pass without waiting. The calls themselves are in SecureApi.
package backend;

public final class Qr {
    private Qr() {}

    /** The session with this code was created ms earlier than it was. */
    public static void age(BackendServer b, String code, long ms) {
        synchronized (b) {
            b.secure.qr.get(code).addProperty("created", b.secure.qr.get(code).get("created").getAsLong() - ms);
        }
    }
}
