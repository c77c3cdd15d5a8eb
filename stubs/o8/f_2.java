// Stand-in for Play services Tasks' RuntimeExecutionException (R8 name o8.f_2).
package o8;

public class f_2 extends RuntimeException {
    public f_2(Throwable cause) {
        super(cause);
    }
}
