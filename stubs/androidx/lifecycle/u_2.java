// Stand-in name for LifecycleRegistry (R8 name androidx.lifecycle.u_2); hands on to a real Lifecycle.
// d mirrors the current state (LifecycleRegistry.mState), kept up to date by an observer.
package androidx.lifecycle;

public class u_2 {
    public final Lifecycle lifecycle;
    public volatile Lifecycle.State d;

    public u_2(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        d = lifecycle.getCurrentState();
        lifecycle.addObserver((LifecycleEventObserver) (source, event) -> d = lifecycle.getCurrentState());
    }

    /** handleLifecycleEvent */
    public final void e(Lifecycle.Event event) {
        ((LifecycleRegistry) lifecycle).handleLifecycleEvent(event);
    }
}
