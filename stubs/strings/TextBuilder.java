// Stand-in name for an R8 string outline (renamed strings.TextBuilder); rewritten inline as plain Java.
package strings;


public final class TextBuilder {
    private TextBuilder() {}

    /** R8 outline: concatenation. */
    public static String concat(String a, String b) { return a + b; }
}
