/*
 * Handle for a scheduled timer or a started request that can be stopped.
 */
package app.fault;

public interface Cancelable {
    void cancel();
}
