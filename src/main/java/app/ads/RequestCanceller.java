/*
 * Cancels one request started by RequestExecutor.fetch: it sets the flag first, takes the live
 * connection out of its holder and disconnects it, then cancels the Future with interruption
 * allowed.
 */
package app.ads;

import java.net.HttpURLConnection;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * RequestExecutor.fetch 返回的 [Cancellable]：
 * 取消时标记已取消、断开当前连接并取消底层 Future。
 */
public final class RequestCanceller implements Cancellable {
    // 此请求是否已被取消
    public final AtomicBoolean cancelled;
    // 当前请求的 HttpURLConnection
    public final AtomicReference connection;
    // 底层执行请求的 Future 对象
    public final Future future;

    public RequestCanceller(AtomicBoolean cancelled, AtomicReference connection, Future future) {
        this.cancelled = cancelled;
        this.connection = connection;
        this.future = future;
    }

    @Override
    public final void cancel() {
        cancelled.set(true);
        // getAndSet(null) gives the connection to one caller only, so repeated or concurrent
        // cancel calls disconnect it at most once.
        HttpURLConnection connection = (HttpURLConnection) this.connection.getAndSet(null);
        if (connection != null) {
            connection.disconnect();
        }
        future.cancel(true);
    }
}
