/*
 * Starts a request with a timeout and returns a handle that cancels it.
 */
package app.fault;

import wd.b_2;

public interface HttpClient {
    Cancelable fetch(String url, long timeoutMs, b_2 callback);
}
