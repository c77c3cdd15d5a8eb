// Stand-in name for kotlinx.coroutines' SupervisorJobImpl (R8 name ug.h1_2): new h1_2() = SupervisorJob(), a context element
// that hands every call on to a real kotlinx.coroutines SupervisorJob.
package ug;

import kotlin.jvm.functions.Function2;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

public final class h1_2 implements CoroutineContext {
    public final Job job = SupervisorKt.SupervisorJob((Job) null);

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        return job.get(key);
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        return job.fold(initial, operation);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return job.plus(context);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return job.minusKey(key);
    }
}
