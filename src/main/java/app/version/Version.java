/*
 * Version made of int components, with CURRENT set to 1.0.7; the constructor passes a copy of the
 * given array to a_2.
 */
package app.version;

import java.util.Arrays;

import lf.a_2;

public final class Version extends a_2
{
    public static final Version CURRENT;
    
    public Version(int... intArray) {
        super(Arrays.copyOf(intArray, intArray.length));
    }
    
    static {
        CURRENT = new Version(1, 0, 7);
        new Version();
    }
}
