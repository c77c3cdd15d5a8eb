// Stand-in name for Kotlin's Random (R8 name xd.d_2): p is Random.Default, d() its java.util.Random
// (kotlin.random's platform implementation hands on to a java.util.Random the same way).
package xd;

public final class d_2 {
    public static final d_2 p = new d_2();

    private d_2() {}

    public java.util.Random d() {
        return java.util.concurrent.ThreadLocalRandom.current();
    }
}
