/*
 * Runs every URL fetch on one shared pool of 32 named threads. Each fetch gets its own cancel flag
 * and connection slot. These are shared between the HttpFetchTask and the returned CancelHandle,
 * so cancelling through the handle reaches the running task.
 */
package app.ads;

import app.session.NamedThreadFactory;
import app.ui.ValueFormatter;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class ThreadPoolFetcher implements UrlFetcher {
    /**
     * The pool is static, so every ThreadPoolFetcher instance shares these 32 threads.
     */
    public static final ExecutorService THREAD_POOL = Executors.newFixedThreadPool(32, new NamedThreadFactory(4));
    public final Executor executor;
    public final kotlin.jvm.functions.Function1 scheduler;

    public ThreadPoolFetcher(Executor executor) {
        this.executor = executor;
        this.scheduler = new ValueFormatter(8);
    }

    @Override
    public final Cancellable fetchUrl(String str, long timeoutMs, ud.b_2 resultCallback) {
        vd.j_2.f(str, "url");
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        AtomicReference atomicReference = new AtomicReference();
        // The task gets the flag, this fetcher, the URL, the connection slot, the timeout and the
        // callback.
        HttpFetchTask httpFetchTask = new HttpFetchTask(atomicBoolean, this, str, atomicReference, timeoutMs, resultCallback);
        Future future = THREAD_POOL.submit(httpFetchTask);
        // The handle wraps the same flag and slot the task uses, together with the submitted
        // future.
        return new CancelHandle(atomicBoolean, atomicReference, future);
    }
}
