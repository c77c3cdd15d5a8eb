// Stand-in name for Kotlin's Function2 (R8 name wd.c_2); extends kotlin.jvm.functions.Function2 so the real library can call it.
package wd;

public interface c_2 extends kotlin.jvm.functions.Function2<Object, Object, Object> {
    Object C(Object p1, Object p2);

    /** A continuation of the real library (withContext calls invoke directly) is first given this build's type. */
    @Override
    default Object invoke(Object p1, Object p2) {
        return C(p1, p2 instanceof kotlin.coroutines.Continuation ? nd.c_2.of((kotlin.coroutines.Continuation<?>) p2) : p2);
    }
}
