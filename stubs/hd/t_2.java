// Stand-in name for Kotlin's Unit (R8 name hd.t_2): the one value that says "no result".
package hd;

public final class t_2 {
    public static final t_2 a = new t_2();

    private t_2() {}

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
