// Stand-in name for an R8 string outline (renamed text.Strings); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package text;


public final class Strings {
    private Strings() {}

    /** R8 outline: concatenation. */
    public static String concat(String a, String b) { return a + b; }
}
