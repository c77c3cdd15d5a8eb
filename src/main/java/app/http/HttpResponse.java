/*
 * One HTTP reply as HttpPostClient reads it for ReferralApi: the status, the body text (at most
 * 512 KiB, "" for a 401), the Retry-After header and the Content-Type.
 */
package app.http;

public final class HttpResponse {
    public final int status;
    public final String body;
    public final String retryAfter;
    public final String contentType;

    public HttpResponse(int status, String body, String retryAfter, String contentType) {
        this.status = status;
        this.body = body;
        this.retryAfter = retryAfter;
        this.contentType = contentType;
    }
}
