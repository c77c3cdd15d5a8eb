// Stand-in name for Kotlin's IntRange (R8 name zd.c_2): the progression zd.a_2 built from (first, last, step).
package zd;

public final class c_2 extends a_2 {
    public c_2(int first, int last, int step) {
        super(first, last, step);
    }
}
