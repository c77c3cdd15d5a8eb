/*
 * Holds INITIAL_STATE, which the static initializer fixes at 0.
 */
package app.core;

import java.util.ArrayList;

public abstract class SharedConstants {
    public static final int INITIAL_STATE;

    static {
        INITIAL_STATE = 0;
        new ArrayList<>();
    }
}
