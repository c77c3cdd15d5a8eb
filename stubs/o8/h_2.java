// Stand-in for Play services Tasks' TaskCompletionSource (R8 name o8.h_2): a = the task; b/d set the result, a sets a failure.
package o8;

public class h_2 {
    public final o_2 a = new o_2();

    public void b(Object result) {
        a.complete(result, null);
    }

    public void d(Object result) {
        a.complete(result, null);
    }

    public void a(Exception error) {
        a.complete(null, error);
    }
}
