// Stand-in name for Kotlin's Function0 (renamed ud.Action); extends kotlin.jvm.functions.Function0 so the real library can call it.
package ud;

public interface Action extends kotlin.jvm.functions.Function0<Object> {
    Object run();

    @Override
    default Object invoke() { return run(); }
}
