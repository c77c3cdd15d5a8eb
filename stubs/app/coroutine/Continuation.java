// Stand-in name for Kotlin's Continuation (renamed app.coroutine.Continuation); extends kotlin.coroutines.Continuation.
package app.coroutine;

public interface Continuation extends kotlin.coroutines.Continuation<Object> {
}
