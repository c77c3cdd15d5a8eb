// Stand-in name for androidx.core's TraceCompat holder (R8 name l0.h_2); a is its static trace tag value.
package l0;

public final class h_2 {
    public static int a;

    private h_2() {
    }
}
