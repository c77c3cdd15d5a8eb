/*
 * Four ordered states an availability check can report, beginning with UNKNOWN.
 */
package app.ads;

public enum AvailabilityState {
    UNKNOWN,
    PENDING,
    AVAILABLE,
    FAILED;

    private AvailabilityState() {
    }
}
