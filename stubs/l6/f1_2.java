// Stand-in for Google Mobile Ads' settings remote (R8 name l6.f1_2): Z3 = set init listener, d2 = set adapter listener.
package l6;

public class f1_2 {
    public void Z3(Object listener) {
    }

    public void d2(Object listener) {
    }
}
