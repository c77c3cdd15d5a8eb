/*
 * Starts a fetch with a timeout and returns a handle that can cancel it.
 */
package app.ads;

public interface UrlFetcher {
    Cancellable fetchUrl(String str, long timeoutMs, ud.b_2 resultCallback);
}
