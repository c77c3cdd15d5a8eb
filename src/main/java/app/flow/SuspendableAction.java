/*
 * Contract for a source that pushes its values into a SuspendableEmitter, suspending through the
 * given continuation.
 */
package app.flow;

import md.ContinuationImpl;

public interface SuspendableAction {
   Object collect(SuspendableEmitter collector, ContinuationImpl continuation);
}
