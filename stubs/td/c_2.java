// Stand-in name for Kotlin's Function2 (R8 name td.c_2); extends kotlin.jvm.functions.Function2 so the real library can call it.
package td;

public interface c_2 extends kotlin.jvm.functions.Function2<Object, Object, Object> {
    Object C(Object p1, Object p2);

    /** A scope and a continuation of the real library (withContext calls invoke directly) are first given this build's types. */
    @Override
    default Object invoke(Object p1, Object p2) {
        return C(yg.d_2.of(p1), p2 instanceof kotlin.coroutines.Continuation ? kd.c_2.of((kotlin.coroutines.Continuation<?>) p2) : p2);
    }
}
