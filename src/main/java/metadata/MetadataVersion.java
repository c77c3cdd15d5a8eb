/*
 * Represents a metadata version as a sequence of ints, handing the base class a copy of the array;
 * CURRENT is 1.0.7.
 */
package metadata;

import java.util.Arrays;

import vd.j_2;

public final class MetadataVersion extends mf.a_2 {
    public static final MetadataVersion CURRENT = new MetadataVersion(1, 0, 7);

    static {
        new MetadataVersion();
    }

    public MetadataVersion(int... numbers) {
        super(Arrays.copyOf(numbers, numbers.length));
        j_2.f(numbers, "numbers");
    }
}
