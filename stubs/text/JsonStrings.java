// Stand-in name for an R8 string outline (renamed text.JsonStrings); rewritten inline as plain Java.
package text;


public final class JsonStrings {
    private JsonStrings() {}

    /** R8 outline: concatenation (a StringBuilder first argument contributes its text so far). */
    public static String concat(Object a, Object b, Object c) { return new StringBuilder().append(a).append(b).append(c).toString(); }
}
