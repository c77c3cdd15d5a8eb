// Stand-in name for Kotlin's Function3 (renamed functions.Callback3). It extends the R8-named Function3 stand-ins of every
// build (which extend kotlin.jvm.functions.Function3), so it goes wherever those are expected. The
// de-obfuscator gave its one invoke method different names in different files; each name hands on to
// the next, so a class that implements any one of them answers all.
package functions;

public interface Callback3 extends ud.d_2 {
    @Override
    default Object invoke(Object p1, Object p2, Object p3) { return u(p1, p2, p3); }

    @Override
    default Object u(Object p1, Object p2, Object p3) { return invoke(p1, p2, p3); }
}
