/*
 * Performs the same updates with plain field writes and a lock on the future. K and L write the
 * Waiter fields without locking. The compare-and-set methods check and replace listeners, value or
 * waiters inside synchronized (future), so they are atomic only against other code that locks the
 * same future.
 */
package app.future;

/**
 * {@link com.bumptech.glide.d_2} which uses synchronization
 * to provide updates of {@link AbstractFuture} fields.
 */
public final class SynchronizedAtomicHelper extends com.bumptech.glide.d_2 {
  @Override
  public final void K(Waiter waiter, Waiter newValue) {
    waiter.next = newValue;
  }

  @Override
  public final void L(Waiter waiter, Thread newValue) {
    waiter.thread = newValue;
  }

  @Override
  public final boolean e(
    AbstractFuture future, Listener expect, Listener update) {
    // The compare and the write happen under one lock; on a mismatch the lock is released and
    // false is returned.
    synchronized (future) {
      if (future.listeners == expect) {
        future.listeners = update;
        return true;
      }
    }

    return false;
  }

  @Override
  public final boolean f(
    AbstractFuture future, Object expect, Object update) {
    synchronized (future) {
      if (future.value == expect) {
        future.value = update;
        return true;
      }
    }

    return false;
  }

  @Override
  public final boolean g(
    AbstractFuture future, Waiter expect, Waiter update) {
    synchronized (future) {
      if (future.waiters == expect) {
        future.waiters = update;
        return true;
      }
    }

    return false;
  }
}
