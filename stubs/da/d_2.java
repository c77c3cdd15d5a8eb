// Stand-in for Google UMP's FormError (R8 name da.d_2): a = message, b = code.
package da;

public class d_2 {
    public final String a;
    public final int b;

    public d_2(int code, String message) {
        a = message;
        b = code;
    }
}
