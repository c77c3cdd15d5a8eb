// Stand-in name for an R8 string outline (renamed strings.Surround); rewritten inline as plain Java.
package strings;


public final class Surround {
    private Surround() {}

    /** R8 outline: concatenation (a StringBuilder first argument contributes its text so far). */
    public static String concat(Object a, Object b, Object c) { return new StringBuilder().append(a).append(b).append(c).toString(); }
}
