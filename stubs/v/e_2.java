// Stand-in name for R8 outlines (R8 name v.e_2): new StringBuilder(s) (b) and new StringBuilder(a).append(b) (c).
package v;

public final class e_2 {
    public static StringBuilder b(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder c(String a, String b) {
        return new StringBuilder(a).append(b);
    }
}
