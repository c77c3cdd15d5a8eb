// Stand-in name for an R8 string outline (renamed text.Strings); rewritten inline as plain Java.
package text;


public final class Strings {
    private Strings() {}

    /** R8 outline: concatenation. */
    public static String concat(String a, String b) { return a + b; }
}
