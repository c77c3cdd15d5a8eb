/*
 * Wraps one AtomicReference, initially null, so a shared value can be swapped atomically.
 */
package app.flow;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicHolder {
   public final AtomicReference reference = new AtomicReference(null);
}
