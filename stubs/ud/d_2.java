// Stand-in name for Kotlin's Function3 (R8 name ud.d_2); extends kotlin.jvm.functions.Function3 so the real library can call it.
package ud;

public interface d_2 extends kotlin.jvm.functions.Function3<Object, Object, Object, Object> {
    Object u(Object p1, Object p2, Object p3);

    @Override
    default Object invoke(Object p1, Object p2, Object p3) { return u(p1, p2, p3); }
}
