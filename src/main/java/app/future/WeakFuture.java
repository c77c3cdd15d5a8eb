/*
 * Exposes a LocalFuture as a listenable future while holding its Holder only through a
 * WeakReference, so an outstanding future does not keep the holder reachable. Listener
 * registration, get, isDone and toString forward to the delegate, which is constructed with this
 * wrapper.
 */
package app.future;

import listenable.ListenerFuture;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class WeakFuture implements ListenerFuture {
  public final LocalFuture delegate = new LocalFuture(this);
  public final WeakReference owner;

  public WeakFuture(Holder owner) {
    this.owner = new WeakReference<>(owner);
  }

  @Override
  public final void addListener(Runnable listener, Executor executor) {
    delegate.addListener(listener, executor);
  }

  @Override
  public final boolean cancel(boolean mayInterruptIfRunning) {
    Holder owner = (Holder) this.owner.get();
    // The delegate is cancelled first. The holder's callback, result and slot are cleared only if
    // that succeeded and the holder is still reachable.
    boolean cancelled = delegate.cancel(mayInterruptIfRunning);
    if (cancelled && owner != null) {
      owner.callback = null;
      owner.result = null;
      owner.slot.set(null);
    }

    return cancelled;
  }

  @Override
  public final Object get() throws InterruptedException {
    return delegate.get();
  }

  @Override
  public final Object get(long timeout, TimeUnit unit)
    throws InterruptedException, TimeoutException {
    return delegate.get(timeout, unit);
  }

  @Override
  public final boolean isDone() {
    return delegate.isDone();
  }

  @Override
  public final boolean isCancelled() {
    // Reads the delegate's stored value directly: true only when it is a Cancellation.
    return delegate.value instanceof Cancellation;
  }

  @Override
  public final String toString() {
    return delegate.toString();
  }
}
