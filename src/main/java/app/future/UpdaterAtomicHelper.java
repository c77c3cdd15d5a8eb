/*
 * Performs the field updates of AbstractFuture and its Waiter nodes through the five
 * AtomicReferenceFieldUpdater instances given to the constructor, without taking a lock. K and L
 * use lazySet, an ordered write that other threads may not see at once. The three compare-and-set
 * methods each swap one field of a future from expect to update.
 */
package app.future;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * {@link com.bumptech.glide.d_2} which uses atomic updaters
 */
public final class UpdaterAtomicHelper extends com.bumptech.glide.d_2 {
  public final AtomicReferenceFieldUpdater waiterThreadUpdater;
  public final AtomicReferenceFieldUpdater waiterNextUpdater;
  public final AtomicReferenceFieldUpdater futureListenersUpdater;
  public final AtomicReferenceFieldUpdater futureWaitersUpdater;
  public final AtomicReferenceFieldUpdater futureValueUpdater;

  public UpdaterAtomicHelper(
    AtomicReferenceFieldUpdater waiterThreadUpdater,
    AtomicReferenceFieldUpdater waiterNextUpdater,
    AtomicReferenceFieldUpdater futureListenersUpdater,
    AtomicReferenceFieldUpdater futureWaitersUpdater,
    AtomicReferenceFieldUpdater futureValueUpdater) {
    this.waiterThreadUpdater = waiterThreadUpdater;
    this.waiterNextUpdater = waiterNextUpdater;
    this.futureListenersUpdater = futureListenersUpdater;
    this.futureWaitersUpdater = futureWaitersUpdater;
    this.futureValueUpdater = futureValueUpdater;
  }

  @Override
  public final void K(Waiter waiter, Waiter newValue) {
    waiterNextUpdater.lazySet(waiter, newValue);
  }

  @Override
  public final void L(Waiter waiter, Thread newValue) {
    waiterThreadUpdater.lazySet(waiter, newValue);
  }

  @Override
  public final boolean e(
    AbstractFuture future, Listener expect, Listener update) {
    // Retries only while the field still holds expect. false therefore means another thread really
    // changed it, and true means this thread's update was applied.
    while (
      !futureWaitersUpdater.compareAndSet(future, expect, update)) {
      // Check if the value changed.
      if (futureWaitersUpdater.get(future) != expect) {
        return false;
      }
    }

    return true;
  }

  @Override
  public final boolean f(
    AbstractFuture future, Object expect, Object update) {
    // Same retry rule, applied through futureValueUpdater.
    while (!futureValueUpdater.compareAndSet(future, expect, update)) {
      // Check if the value changed.
      if (futureValueUpdater.get(future) != expect) {
        return false;
      }
    }

    return true;
  }

  @Override
  public final boolean g(
    AbstractFuture future, Waiter expect, Waiter update) {
    // Same retry rule, applied through futureListenersUpdater.
    while (!futureListenersUpdater.compareAndSet(future, expect, update)) {
      // Check if the value changed.
      if (futureListenersUpdater.get(future) != expect) {
        return false;
      }
    }

    return true;
  }
}
