// Stand-in name for Kotlin's Function0 (renamed functions.Action); extends kotlin.jvm.functions.Function0 so the real
// library can call it. The R8-named Function0 stand-ins (td.a_2, ud.a_2, wd.a_2) extend it, as the tree hands their
// values to Action parameters. The de-obfuscator gave its one invoke method different names in different files;
// each name hands on to the next, so a class that implements any one of them answers all.
package functions;

public interface Action extends kotlin.jvm.functions.Function0<Object> {
    @Override
    default Object invoke() { return execute(); }

    default Object execute() { return call(); }

    default Object call() { return get(); }

    default Object get() { return invoke(); }
}
