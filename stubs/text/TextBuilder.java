// Stand-in name for an R8 StringBuilder outline (renamed text.TextBuilder); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package text;


public final class TextBuilder {
    private TextBuilder() {}

    /** R8 outline: sb.append(value).append(c).toString(). */
    public static String appendAndBuild(StringBuilder sb, Object value, char c) { sb.append(value); sb.append(c); return sb.toString(); }
}
