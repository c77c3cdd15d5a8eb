// Stand-in name for Kotlin's Function1 (R8 name ud.b_2); extends kotlin.jvm.functions.Function1 so the real library can call it.
package ud;

public interface b_2 extends kotlin.jvm.functions.Function1<Object, Object> {
    Object w(Object p1);

    @Override
    default Object invoke(Object p1) { return w(p1); }

    /** w under the name one file gives it. */
    default Object onResult(Object p1) { return w(p1); }
}
