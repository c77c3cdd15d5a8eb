// Stand-in name for an R8 StringBuilder outline (renamed text.TextBuilder); rewritten inline as plain Java.
package text;


public final class TextBuilder {
    private TextBuilder() {}

    /** R8 outline: sb.append(value).append(c).toString(). */
    public static String appendAndBuild(StringBuilder sb, Object value, char c) { sb.append(value); sb.append(c); return sb.toString(); }
}
