/*
 * Offers two suspend helpers over a d0_2 repository. One fills a value holder and an integer
 * holder from the repository. The other runs a block in a given context, checks that the cached
 * object was not changed, and passes a differing result to j.
 */
package app.settings

import androidx.lifecycle.f0_2
import app.settings.b_2
import app.settings.d0_2
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal suspend fun updateData(source: Ref.ObjectRef<Any?>, repository: d0_2, target: Ref.IntRef) {
    try {
        source.element = repository.i()
        val requestScope = repository.g()
        // The cast throws ClassCastException if a() returns anything other than an Int, and the
        // b_2 handler does not catch that.
        target.element = requestScope.a() as Int
    } catch (e: b_2) {
        // Reading failed: write the current value back and take the version it returns.
        target.element = repository.j(source.element, true) as Int
    }
}

internal suspend fun syncSettings(repository: d0_2, context: CoroutineContext, block: suspend CoroutineScope.() -> Any?): Any? {
    val cache = d0_2.f(repository, true)
    val value = withContext(context, f0_2(block, cache, null))
    val listener = cache.b
    // A null b counts as hash 0. Any other mismatch with the hash saved in c means the cached
    // object changed in place.
    if ((listener?.hashCode() ?: 0) != cache.c) {
        throw IllegalStateException("Data in DataStore was mutated but DataStore is only compatible with Immutable types.")
    }
    // The comparison uses equals, so a result equal to the cached object skips the call to j.
    if (cache.b != value) {
        repository.j(value, true)
    }
    return value
}
