// Stand-in name for kotlinx.coroutines' CompletableDeferred (R8 name ug.m_2, build with ug.u_2); hands on to a real CompletableDeferred.
package ug;

import kotlinx.coroutines.CompletableDeferred;

public class m_2 extends b1_2 {
    public m_2(CompletableDeferred<Object> deferred) {
        super(deferred);
    }
}
