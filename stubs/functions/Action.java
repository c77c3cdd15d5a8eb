// Stand-in name for Kotlin's Function0 (renamed functions.Action); extends kotlin.jvm.functions.Function0 so the real library can call it.
// The de-obfuscator gave the one invoke method different names in different files; each name
// hands on to the next, so a class that implements any one of them answers all.
package functions;

public interface Action extends kotlin.jvm.functions.Function0<Object> {
    @Override
    default Object invoke() { return execute(); }

    default Object execute() { return call(); }

    default Object call() { return invoke(); }
}
