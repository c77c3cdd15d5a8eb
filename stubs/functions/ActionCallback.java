// Stand-in name for Kotlin's Function0 (renamed functions.ActionCallback); extends kotlin.jvm.functions.Function0 so the real library can call it.
package functions;

public interface ActionCallback extends kotlin.jvm.functions.Function0<Object> {
    Object run();

    @Override
    default Object invoke() { return run(); }
}
