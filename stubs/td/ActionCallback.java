// Stand-in name for Kotlin's Function0 (renamed td.ActionCallback). It extends the R8-named Function0 stand-ins of every
// build (which extend kotlin.jvm.functions.Function0), so it goes wherever those are expected. The
// de-obfuscator gave its one invoke method different names in different files; each name hands on to
// the next, so a class that implements any one of them answers all.
package td;

public interface ActionCallback extends td.a_2, ud.a_2, wd.a_2 {
    @Override
    default Object invoke() { return run(); }

    default Object run() { return call(); }

    @Override
    default Object call() { return get(); }

    @Override
    default Object get() { return c(); }

    @Override
    default Object c() { return invoke(); }
}
