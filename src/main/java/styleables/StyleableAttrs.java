/*
 * Holds three constant attribute id arrays (empty, five ids and eight ids), filled once in the
 * static initializer; callers share these arrays, so writing into one changes it everywhere.
 */
package styleables;

public abstract class StyleableAttrs
{

    public static final int ATTRS_EMPTY[] = new int[0];
    public static final int ATTRS_PRIMARY[];
    public static final int ATTRS_SECONDARY[];

    static 
    {
        int primary[] = {
            0x10101a5, 0x101031f, 0x1010647, 0x7f040035, 0x7f04025c
        };
        ATTRS_PRIMARY = primary;
        int secondary[] = {
            0x7f0401f2, 0x7f0401f3, 0x7f0401f4, 0x7f0401f5, 0x7f0401f6, 0x7f0401f7, 0x7f0401f8, 0x7f0401f9
        };
        ATTRS_SECONDARY = secondary;
    }
}
