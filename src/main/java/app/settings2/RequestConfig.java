/*
 * Holds mutable per-request settings in public fields; one constructor sets defaults and the other
 * copies an existing config field by field.
 */
package app.settings2;

import options.Interceptor;

public final class RequestConfig {
    public boolean tracked;
    public int maxRetries;
    public int priority;
    public boolean allowRedirect;
    public boolean secure;
    public Interceptor interceptor;
    public int flags;
    public int retryCount;
    public boolean enabled;

    /**
     * Defaults are one max retry and priority 1. Flags and retry count are zero, every boolean is
     * false, and the interceptor stays null.
     */
    public RequestConfig() {
        this.enabled = false;
        this.retryCount = 0;
        this.secure = false;
        this.maxRetries = 1;
        this.allowRedirect = false;
        this.tracked = false;
        this.flags = 0;
        this.priority = 1;
    }

    /**
     * A shallow copy: both configs share the same Interceptor reference afterwards.
     */
    public RequestConfig(RequestConfig requestConfig) {
        this.enabled = requestConfig.enabled;
        this.retryCount = requestConfig.retryCount;
        this.secure = requestConfig.secure;
        this.maxRetries = requestConfig.maxRetries;
        this.interceptor = requestConfig.interceptor;
        this.allowRedirect = requestConfig.allowRedirect;
        this.tracked = requestConfig.tracked;
        this.flags = requestConfig.flags;
        this.priority = requestConfig.priority;
    }
}
