// Stand-in name for TextDirectionHeuristicsCompat (R8 name n0.f_2); a = FIRSTSTRONG_LTR.
package n0;

import androidx.core.text.TextDirectionHeuristicCompat;
import androidx.core.text.TextDirectionHeuristicsCompat;

public final class f_2 {
    public static final TextDirectionHeuristicCompat a = TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR;

    private f_2() {
    }
}
