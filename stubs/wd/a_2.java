// Stand-in name for Kotlin's Function0 (R8 name wd.a_2); extends kotlin.jvm.functions.Function0 so the real library can call it.
package wd;

public interface a_2 extends kotlin.jvm.functions.Function0<Object> {
    Object c();

    @Override
    default Object invoke() { return c(); }
}
