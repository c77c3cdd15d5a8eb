// Stand-in name for Kotlin's Function2 (renamed td.Function2). It extends the R8-named Function2 stand-ins of every
// build (which extend kotlin.jvm.functions.Function2), so it goes wherever those are expected. The
// de-obfuscator gave its one invoke method different names in different files; each name hands on to
// the next, so a class that implements any one of them answers all.
package td;

public interface Function2 extends td.c_2, ud.c_2, wd.c_2 {
    @Override
    default Object invoke(Object p1, Object p2) { return C(p1, p2); }

    @Override
    default Object C(Object p1, Object p2) { return invoke(p1, p2); }
}
