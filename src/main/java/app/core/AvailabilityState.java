/*
 * Four states an availability check can be in, from not yet known to failed.
 */
package app.core;

public enum AvailabilityState {
    UNKNOWN,
    PENDING,
    AVAILABLE,
    FAILED
}
