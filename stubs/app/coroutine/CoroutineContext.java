// Stand-in name for Kotlin's CoroutineContext (renamed app.coroutine.CoroutineContext); extends kotlin.coroutines.CoroutineContext.
package app.coroutine;

public interface CoroutineContext extends kotlin.coroutines.CoroutineContext {
}
