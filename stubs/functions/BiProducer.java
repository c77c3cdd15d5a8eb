// Stand-in name for Kotlin's Function2 (renamed functions.BiProducer); extends kotlin.jvm.functions.Function2 so the real library can call it.
package functions;

public interface BiProducer extends kotlin.jvm.functions.Function2<Object, Object, Object> {
    Object call(Object p1, Object p2);

    @Override
    default Object invoke(Object p1, Object p2) { return call(p1, p2); }
}
