// Stand-in name for an R8 StringBuilder outline (renamed text.StringChain); rewritten inline as plain Java.
package text;


public final class StringChain {
    private StringChain() {}

    /** R8 outline: new StringBuilder(a).append(b).append(c). */
    public static StringBuilder begin(String a, Object b, String c) { return new StringBuilder(a).append(b).append(c); }
}
