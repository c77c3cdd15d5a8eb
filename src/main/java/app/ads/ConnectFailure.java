/*
 * Connection failure reasons, each carrying a fixed message string.
 */
package app.ads;

public enum ConnectFailure {
    STARTUP("startup_failed"),
    API("all_api_endpoints_unavailable");

    public final String message;

    ConnectFailure(String message) {
        this.message = message;
    }
}
