// Stand-in name for R8's merged exception class (R8 name androidx.fragment.app.s_2): ids 12-14 with
// (byte) 0 = Kotlin's NoWhenBranchMatchedException; ids 10-11 with a message and cause = Gson's
// JsonParseException ("Failed parsing JSON source ...").
package androidx.fragment.app;

public class s_2 extends RuntimeException {
    public final int id;

    public s_2(int id, byte unused) {
        this.id = id;
    }

    public s_2(int id, String message, Throwable cause) {
        super(message, cause);
        this.id = id;
    }
}
