// Stand-in for the app's patched ics-openvpn de.blinkt.openvpn.PresentationContext: the app installs a
// wrapper that localizes the contexts the engine reads its texts from.
package de.blinkt.openvpn;

import android.content.Context;

public final class PresentationContext {
    public interface Wrapper {
        Context wrap(Context context);
    }

    /** Held for the engine's texts; the stand-in shows none. */
    static volatile Wrapper wrapper;

    public static void setWrapper(Wrapper w) {
        wrapper = w;
    }
}
