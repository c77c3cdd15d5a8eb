/*
 * Runnable that works in one of two modes, fixed by the constructor used. Mode 1 opens a
 * connection through the fetcher's scheduler and, for a 2xx response, reads the body as UTF-8 up
 * to 256 KiB; it then hands the body, or null, to the callback on the fetcher's executor. Mode 0
 * is a deadline task: it records a timeout through ProbeManager.recordResult and disconnects
 * whatever connection is open. In both modes the AtomicReference holding the live connection and
 * the AtomicBoolean cancel flag are shared with the creator, so one thread can disconnect what
 * another opened. The target, callback and timeoutMs fields hold different kinds of value in each
 * mode.
 */
package app.ads;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import lang.ValueRef;
import org.json.JSONObject;

public final class HttpFetchTask implements Runnable {
    /**
     * Set to 0 by the deadline constructor and 1 by the fetch constructor. run relies on it to
     * know how to cast target and callback.
     */
    public final int mode;
    public final Object callback;
    public final AtomicBoolean cancelled;
    public final Object target;
    public final String url;
    public final AtomicReference connection;
    /**
     * In mode 1 this is the request timeout in milliseconds. In mode 0 it holds the startedAt
     * value, which is passed on to recordResult.
     */
    public final long timeoutMs;

    public HttpFetchTask(AtomicBoolean cancelledFlag, ThreadPoolFetcher fetcher, String requestUrl, AtomicReference connectionRef, long timeout, ud.b_2 resultCallback) {
        this.mode = 1;
        this.cancelled = cancelledFlag;
        this.target = fetcher;
        this.url = requestUrl;
        this.connection = connectionRef;
        this.timeoutMs = timeout;
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        HttpURLConnection previous;
        int currentMode = this.mode;
        AtomicReference connectionRef = this.connection;
        switch (currentMode) {
            case 0:
                // Deadline reached: record the timeout and close any open connection off this thread.
                ProbeManager.recordResult(this.cancelled, (JSONObject) this.target, this.timeoutMs, this.url, (String) this.callback, null, "timeout", 0, "", "absolute_deadline");
                // Uses get rather than getAndSet, so the reference still holds the connection and
                // the fetch side's own cleanup also sees it.
                previous = (HttpURLConnection) connectionRef.get();
                if (previous != null) {
                    HttpURLConnection open = previous;
                    ProbeManager.executor.execute(open::disconnect);
                    return;
                }
                return;
            default:
                AtomicBoolean cancelledFlag = this.cancelled;
                // Cancelled before starting, so the task only clears and disconnects any
                // connection already left in the shared reference.
                if (cancelledFlag.get()) {
                    previous = (HttpURLConnection) connectionRef.getAndSet(null);
                    if (previous == null) {
                        return;
                    }
                    previous.disconnect();
                    return;
                }
                ValueRef result = new ValueRef();
                fetch:
                {
                    try {
                        // The connection is published before it is used, so a deadline or cancel
                        // on another thread can disconnect it while this thread blocks on it.
                        HttpURLConnection opened = (HttpURLConnection) ((ThreadPoolFetcher) this.target).scheduler.invoke(this.url);
                        connectionRef.set(opened);
                        // This second check covers a cancel that arrived while the connection was
                        // being opened. Breaking out skips delivery entirely.
                        if (cancelledFlag.get()) {
                            opened.disconnect();
                            break fetch;
                        }
                        // The timeout is clamped to 1..15000 ms, so timeoutMs 30000 gives 15000
                        // and 0 gives 1. The read timeout reuses the same value.
                        opened.setConnectTimeout((int) Math.max(1L, Math.min(this.timeoutMs, 15000L)));
                        opened.setReadTimeout(opened.getConnectTimeout());
                        // Redirects are not followed, so a 3xx status fails the 2xx test and the
                        // result stays null.
                        opened.setInstanceFollowRedirects(false);
                        opened.setUseCaches(false);
                        int responseCode = opened.getResponseCode();
                        if (200 <= responseCode && responseCode < 300) {
                            InputStream inputStream = opened.getInputStream();
                            String body;
                            try {
                                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                                byte[] chunk = new byte[4096];
                                while (true) {
                                    // Cancellation is checked before each read of up to 4 KiB. A
                                    // cancel makes the body null.
                                    if (!cancelled.get()) {
                                        int read = inputStream.read(chunk);
                                        if (read >= 0) {
                                            // Bodies larger than 256 KiB are rejected.
                                            if (buffer.size() + read > 262144) {
                                                // Worked case: with 260000 bytes already buffered, a
                                                // 4096-byte read gives 264096, which exceeds 262144.
                                                // The exception is caught below as an Exception, and
                                                // the result stays null.
                                                throw new IllegalArgumentException("Failed requirement.");
                                            }
                                            buffer.write(chunk, 0, read);
                                        } else {
                                            body = buffer.toString("UTF-8");
                                            break;
                                        }
                                    } else {
                                        body = null;
                                        break;
                                    }
                                }
                            } catch (Throwable readError) {
                                android.support.v4.media.session.a_2.d(inputStream, readError);
                                throw readError;
                            }
                            android.support.v4.media.session.a_2.d(inputStream, null);
                            // For a non-2xx status this line is never reached, so result.value
                            // stays null.
                            result.value = body;
                        }
                    } catch (Exception ignored) {
                        // A failed request is delivered as an empty result below.
                    } catch (Throwable fatal) {
                        // For Errors and other non-Exception throwables, the connection is
                        // disconnected before the rethrow so it is not left open.
                        HttpURLConnection open = (HttpURLConnection) connectionRef.getAndSet(null);
                        if (open != null) {
                            open.disconnect();
                        }
                        throw fatal;
                    }
                    // On the normal path, including caught exceptions, getAndSet(null) lets only
                    // one thread take the connection, so it is disconnected once.
                    HttpURLConnection finished = (HttpURLConnection) connectionRef.getAndSet(null);
                    if (finished != null) {
                        finished.disconnect();
                    }
                    if (!cancelled.get()) {
                        ThreadPoolFetcher threadPoolFetcher = (ThreadPoolFetcher) this.target;
                        ud.b_2 resultCallback = (ud.b_2) this.callback;
                        // Delivered on the fetcher's executor, unless cancelled in the meantime.
                        threadPoolFetcher.executor.execute(() -> {
                            // Checked again because a cancel can arrive between scheduling and
                            // running. The value passed may be null after any failure.
                            if (!cancelled.get()) resultCallback.w(result.value);
                        });
                    }
                    return;
                }
                // Reached only through break fetch, after the cancel check that follows the open.
                previous = (HttpURLConnection) connectionRef.getAndSet(null);
                if (previous != null) {
                    previous.disconnect();
                    return;
                }
                return;
        }
    }

    /**
     * Mode 0 constructor. It stores entry, startedAt and label in the generic target, timeoutMs
     * and callback fields, which the timeout branch of run casts back.
     */
    public HttpFetchTask(AtomicReference connectionRef, AtomicBoolean cancelledFlag, JSONObject entry, long startedAt, String requestUrl, String label) {
        this.mode = 0;
        this.connection = connectionRef;
        this.cancelled = cancelledFlag;
        this.target = entry;
        this.timeoutMs = startedAt;
        this.url = requestUrl;
        this.callback = label;
    }
}
