// Stand-in name shared by two builds (R8 name q1.h_2): the credentials bridge's callback (b = onError,
// c = onResult; the no-account stand-in never calls them) and InputContentInfoCompat (p = its content info).
package q1;

public class h_2 implements t0.d_2 {
    public Object p;
    public Object result;
    public Object error;

    public final void b(Object error) {
        this.error = error;
    }

    public final void c(Object result) {
        this.result = result;
    }
}
