/*
 * Process-wide busy marker: a screen running a flow that must not be interrupted (a full-screen
 * ad or a purchase) stores its tag here and clears it when done; null means not busy.
 */
package app.fault;

public abstract class BusyState {
    public static volatile Object busyTag;
}
