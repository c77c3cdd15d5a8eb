// Stand-in name for BidiFormatter (R8 name n0.b_2); hands on to the real one. c() = getInstance(),
// d/e = the LTR/RTL default instances, e(s) = unicodeWrap(s), d(s, heuristic) = unicodeWrap(s, heuristic).
package n0;

import androidx.core.text.BidiFormatter;
import androidx.core.text.TextDirectionHeuristicCompat;

public final class b_2 {
    public static final b_2 d = new b_2(BidiFormatter.getInstance(false));
    public static final b_2 e = new b_2(BidiFormatter.getInstance(true));
    private final BidiFormatter formatter;

    private b_2(BidiFormatter formatter) {
        this.formatter = formatter;
    }

    public static b_2 c() {
        return new b_2(BidiFormatter.getInstance());
    }

    public final String e(String text) {
        return formatter.unicodeWrap(text);
    }

    public final CharSequence d(CharSequence text, TextDirectionHeuristicCompat heuristic) {
        return formatter.unicodeWrap(text, heuristic);
    }
}
