/*
 * Something whose pending work can be stopped by a single call.
 */
package app.ads;

public interface Cancellable {
    void cancel();
}
