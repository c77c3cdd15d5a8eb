// Stand-in name for Lifecycle.Event (R8 name androidx.lifecycle.l_2); its constants are the real events.
package androidx.lifecycle;

public final class l_2 {
    public static final Lifecycle.Event ON_PAUSE = Lifecycle.Event.ON_PAUSE;
    public static final Lifecycle.Event ON_STOP = Lifecycle.Event.ON_STOP;

    private l_2() {
    }
}
