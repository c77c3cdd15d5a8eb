// Stand-in name for Kotlin's Function2 (renamed functions.Action2); extends kotlin.jvm.functions.Function2 so the real library can call it.
package functions;

public interface Action2 extends kotlin.jvm.functions.Function2<Object, Object, Object> {
    Object apply(Object p1, Object p2);

    @Override
    default Object invoke(Object p1, Object p2) { return apply(p1, p2); }
}
