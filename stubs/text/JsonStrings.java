// Stand-in name for an R8 string outline (renamed text.JsonStrings); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package text;


public final class JsonStrings {
    private JsonStrings() {}

    /** R8 outline: concatenation (a StringBuilder first argument contributes its text so far). */
    public static String concat(Object a, Object b, Object c) { return new StringBuilder().append(a).append(b).append(c).toString(); }
}
