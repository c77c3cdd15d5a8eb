/*
 * Single-method sink that accepts one value at a time and may suspend through the continuation.
 */
package app.flow;

import app.coroutine.Continuation;

public interface SuspendableEmitter {
   Object emit(Object value, Continuation continuation);
}
