/*
 * Runs HTTP fetches on a shared pool of 32 threads. Each fetch gets its own cancelled flag and
 * AtomicReference, which are handed to both the HttpFetchTask and the returned RequestCanceller,
 * so the caller can cancel through the canceller.
 */
package app.ads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.ui.HandlerExecutor;
import net.jalvovia.NamedThreadFactory;
import td.AuthCallback;
import ud.Intrinsics;

public final class RequestExecutor {
   /**
    * The pool is static, so every RequestExecutor shares these 32 threads, and tasks beyond that
    * wait in the pool's unbounded queue.
    */
   public static final ExecutorService executor = Executors.newFixedThreadPool(32, new NamedThreadFactory(4));
   public final HandlerExecutor handlerExecutor;
   public final AuthCallback callback;

   public RequestExecutor(HandlerExecutor handlerExecutor) {
      // The callback field is always a ResponseCache(5) built here, not a constructor argument.
      ResponseCache cache = new ResponseCache(5);
      this.handlerExecutor = handlerExecutor;
      this.callback = cache;
   }

   public final RequestCanceller fetch(String url, long timeoutMs, AuthCallback onResult) {
      Intrinsics.f(url, "url");
      AtomicBoolean cancelled = new AtomicBoolean(false);
      // The reference starts empty and is shared by the task and the canceller.
      AtomicReference reference = new AtomicReference(null);
      HttpFetchTask task = new HttpFetchTask(cancelled, this, url, reference, timeoutMs, onResult);
      Future future = executor.submit(task);
      return new RequestCanceller(cancelled, reference, future);
   }
}
