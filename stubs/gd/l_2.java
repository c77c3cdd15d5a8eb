// Stand-in name for Kotlin's SynchronizedLazyImpl (R8 name gd.l_2), the object lazy(initializer) returns; hands on to
// kotlin.LazyKt.lazy (synchronized).
package gd;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class l_2<T> implements Lazy<T> {
    private final Lazy<T> lazy;

    public l_2(Function0<? extends T> initializer) {
        this.lazy = LazyKt.lazy(initializer);
    }

    @Override
    public T getValue() {
        return lazy.getValue();
    }

    @Override
    public boolean isInitialized() {
        return lazy.isInitialized();
    }
}
