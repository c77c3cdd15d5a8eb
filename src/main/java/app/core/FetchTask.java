/*
 * Runs one of two jobs for an HTTP fetch that share a cancellation flag and a connection slot.
 * Mode 1 performs the fetch. It opens a connection through the fetcher and publishes it in
 * connectionRef. It applies a timeout clamped to 1..15000 ms with redirects and caches off, then
 * reads a 2xx body of up to 262144 bytes as UTF-8. It then posts the body, or null, to the
 * fetcher's callback executor unless cancelled. Mode 0 completes the request as a "timeout"
 * through ErrorRetryListener. It then has the background executor disconnect any connection still
 * in the slot. The flag is checked before connecting, after publishing the connection, on every
 * read and before posting the callback.
 */
package app.core;

import androidx.emoji2.text.m_2;
import app.callbacks.DispatchRunnable;
import functions.Transform;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;
import runtime.MutableRef;
import streams.CloseableKt;
import util.MathUtils;

public final class FetchTask implements Runnable {

    public final int mode;
    public final AtomicBoolean cancelled;
    /**
     * HttpFetcher in mode 1, JSONObject in mode 0.
     */
    public final Object target;
    public final String url;
    public final AtomicReference connectionRef;
    public final long timeoutMs;
    /**
     * Transform callback in mode 1, reason string in mode 0.
     */
    public final Object callback;

    public FetchTask(AtomicBoolean cancelled, HttpFetcher target, String url,
                     AtomicReference connectionRef, long timeoutMs, Transform callback) {
        this.mode = 1;
        this.cancelled = cancelled;
        this.target = target;
        this.url = url;
        this.connectionRef = connectionRef;
        this.timeoutMs = timeoutMs;
        this.callback = callback;
    }

    public FetchTask(AtomicReference connectionRef, AtomicBoolean cancelled, JSONObject target,
                     long timeoutMs, String url, String callback) {
        this.mode = 0;
        this.connectionRef = connectionRef;
        this.cancelled = cancelled;
        this.target = target;
        this.timeoutMs = timeoutMs;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                JSONObject jSONObject = (JSONObject) this.target;
                String reason = (String) this.callback;
                // The completion is recorded before the connection is looked up, using fixed
                // values: reason "timeout", code 0, empty text and "absolute_deadline".
                ErrorRetryListener.complete(this.cancelled, jSONObject, this.timeoutMs, this.url, reason, null, "timeout", 0, "", "absolute_deadline");
                HttpURLConnection httpURLConnection = (HttpURLConnection) this.connectionRef.get();
                if (httpURLConnection != null) {
                    // The disconnect is handed to the background executor rather than done on this
                    // thread.
                    ErrorRetryListener.backgroundExecutor.execute(new DispatchRunnable(20, httpURLConnection));
                    return;
                }
                return;
            }
            default: {
                AtomicBoolean cancelledFlag = this.cancelled;
                HttpFetcher fetcher = (HttpFetcher) this.target;
                String requestUrl = this.url;
                AtomicReference reference = this.connectionRef;
                long timeout = this.timeoutMs;
                Transform transform = (Transform) this.callback;
                // Stays null unless a 2xx body is fully read. Errors, non-2xx codes, cancellation
                // during the read and oversize bodies all give the callback null.
                MutableRef mutableRef = new MutableRef();
                try {
                    if (cancelledFlag.get()) {
                        return;
                    }
                    HttpURLConnection connection = (HttpURLConnection) fetcher.openConnection.invoke(requestUrl);
                    // Published before any blocking call so the other task can find and disconnect
                    // it. The next check catches cancellation that arrived while the connection
                    // was opening.
                    reference.set(connection);
                    if (cancelledFlag.get()) {
                        connection.disconnect();
                        return;
                    }
                    // Example: a timeout of 30000 becomes 15000 ms and 0 becomes 1 ms; the read
                    // timeout reuses the clamped value.
                    connection.setConnectTimeout((int) MathUtils.coerceIn(timeout, 1L, 15000L));
                    connection.setReadTimeout(connection.getConnectTimeout());
                    // Redirects are not followed, so a 3xx response falls outside the 2xx check
                    // and yields no body.
                    connection.setInstanceFollowRedirects(false);
                    connection.setUseCaches(false);
                    int responseCode = connection.getResponseCode();
                    if (200 <= responseCode && responseCode < 300) {
                        InputStream inputStream = connection.getInputStream();
                        String body;
                        try {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            byte[] buffer = new byte[4096];
                            while (true) {
                                if (cancelledFlag.get()) {
                                    body = null;
                                    break;
                                }
                                int read = inputStream.read(buffer);
                                if (read < 0) {
                                    body = stream.toString("UTF-8");
                                    break;
                                }
                                // A read that would take the buffer past 262144 bytes throws. The
                                // outer catch turns that into a null result.
                                if (stream.size() + read > 262144) {
                                    throw new IllegalArgumentException("Failed requirement.");
                                }
                                stream.write(buffer, 0, read);
                            }
                        } catch (Throwable th) {
                            // Closes the stream with the pending throwable attached, then rethrows
                            // it to the outer catch.
                            CloseableKt.closeFinally(inputStream, th);
                            throw th;
                        }
                        CloseableKt.closeFinally(inputStream, null);
                        mutableRef.value = body;
                    }
                } catch (Exception e) {
                    // a failed request leaves the result empty; the callback still runs
                } finally {
                    // Runs on every exit, including the early returns. It empties the slot and
                    // disconnects whatever connection is still in it.
                    HttpURLConnection current = (HttpURLConnection) reference.getAndSet(null);
                    if (current != null) {
                        current.disconnect();
                    }
                }
                // The early returns above skip this, and nothing is posted once the flag is set.
                if (!cancelledFlag.get()) {
                    fetcher.callbackExecutor.execute(new m_2(7, cancelledFlag, transform, mutableRef));
                }
                return;
            }
        }
    }
}
