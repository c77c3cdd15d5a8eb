// Stand-in name for kotlinx.coroutines' CompletableDeferred (R8 name wg.m_2, build with wg.u_2); hands on to a real CompletableDeferred.
package wg;

import kotlinx.coroutines.CompletableDeferred;

public class m_2 extends b1_2 {
    public m_2(CompletableDeferred<Object> deferred) {
        super(deferred);
    }

    /** complete(value) */
    @SuppressWarnings("unchecked")
    public final boolean M(Object value) {
        return ((CompletableDeferred<Object>) job).complete(value);
    }
}
