/*
 * Read-only record of a request key, its headers and its creation and expiry times in
 * milliseconds.
 */
package app.session;

import java.util.Map;

public final class RequestRecord {
    public final String key; public final Map headers; public final long createdAtMs, expiresAtMs;
    public RequestRecord(String key, long createdAtMs, long expiresAtMs, Map headers) {
        this.key = key; this.createdAtMs = createdAtMs; this.expiresAtMs = expiresAtMs; this.headers = headers;
    }
}
