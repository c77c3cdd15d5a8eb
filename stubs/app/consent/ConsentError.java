// Stand-in for Google UMP's FormError under the renamed name app.consent.ConsentError (code, message).
package app.consent;

public class ConsentError extends da.d_2 {
    public final int code;
    public final String message;

    public ConsentError(int code, String message) {
        super(code, message);
        this.code = code;
        this.message = message;
    }
}
