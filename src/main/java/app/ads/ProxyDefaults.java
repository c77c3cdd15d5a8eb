/*
 * Defines the constant NONE, fixed at 0.
 */
package app.ads;

import java.util.ArrayList;

public abstract class ProxyDefaults {
    public static final int NONE;

    static {
        NONE = 0;
        new ArrayList<>();
    }
}
