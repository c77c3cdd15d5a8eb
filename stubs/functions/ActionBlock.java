// Stand-in name for Kotlin's Function0 (renamed functions.ActionBlock); extends kotlin.jvm.functions.Function0 so the real library can call it.
// The de-obfuscator gave the one invoke method different names in different files; each name
// hands on to the next, so a class that implements any one of them answers all.
package functions;

public interface ActionBlock extends kotlin.jvm.functions.Function0<Object> {
    @Override
    default Object invoke() { return call(); }

    default Object call() { return run(); }

    default Object run() { return get(); }

    default Object get() { return invoke(); }
}
