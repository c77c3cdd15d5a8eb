// Stand-in name for an R8 merged static holder (R8 name u7.a_2) of library calls: setOf(x) (U),
// TooltipCompat.setTooltipText (V) and TraceCompat.beginSection (d). Hands each on.
package u7;

import android.view.View;
import androidx.appcompat.widget.TooltipCompat;
import androidx.core.os.TraceCompat;
import java.util.Set;

public final class a_2 {
    /** setOf(element) */
    public static Set<Object> U(Object element) {
        return kotlin.collections.SetsKt.setOf(element);
    }

    /** TooltipCompat.setTooltipText */
    public static void V(View view, CharSequence text) {
        TooltipCompat.setTooltipText(view, text);
    }

    /** TraceCompat.beginSection */
    public static void d(String section) {
        TraceCompat.beginSection(section);
    }
}
