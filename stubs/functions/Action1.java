// Stand-in name for Kotlin's Function1 (renamed functions.Action1). It extends the R8-named Function1 stand-ins of every
// build (which extend kotlin.jvm.functions.Function1), so it goes wherever those are expected. The
// de-obfuscator gave its one invoke method different names in different files; each name hands on to
// the next, so a class that implements any one of them answers all.
package functions;

public interface Action1 extends td.b_2, ud.b_2, wd.b_2 {
    @Override
    default Object invoke(Object p1) { return w(p1); }

    @Override
    default Object w(Object p1) { return invoke(p1); }
}
