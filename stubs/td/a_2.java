// Stand-in name for Kotlin's Function0 (R8 name td.a_2); extends kotlin.jvm.functions.Function0 so the real library can call it.
package td;

public interface a_2 extends kotlin.jvm.functions.Function0<Object> {
    Object c();

    @Override
    default Object invoke() { return c(); }
}
