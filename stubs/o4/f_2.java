// Stand-in for Play Billing's BillingResult (R8 name o4.f_2): a = response code, c = debug message.
package o4;

public class f_2 {
    public final int a;
    public final String c;

    public f_2(int code, String message) {
        a = code;
        c = message;
    }
}
