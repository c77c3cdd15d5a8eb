/*
 * Carries an API failure as a checked exception holding a message, a server message and a numeric
 * code; the four-argument constructor delegates to the three-argument one, which also hands the
 * message to Exception.
 */
package app.account;

public final class ApiException extends Exception {
    public final String message;
    public final String serverMessage;
    public final int code;

    // Bit 2 of defaultMask selects an empty server message; the code is always 0 here.
    public ApiException(String message, int defaultMask, int code, String serverMessage) {
        this(message, (defaultMask & 2) != 0 ? "" : serverMessage, 0);
    }

    public final String message() {
        return this.message;
    }

    public ApiException(String message, String serverMessage, int code) {
        super(message);
        ud.j_2.f(serverMessage, "serverMessage");
        this.message = message;
        this.serverMessage = serverMessage;
        this.code = code;
    }
}
