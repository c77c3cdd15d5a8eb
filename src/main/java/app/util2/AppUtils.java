/*
 * View helpers shared by the home screen and the modal header: the tooltip text of a button
 * (a long press or mouse hover shows it), cleared when null is passed.
 */
package app.util2;

import android.view.View;

import androidx.appcompat.widget.TooltipCompat;

public final class AppUtils {
    private AppUtils() {
    }

    public static void setTooltipText(View view, CharSequence text) {
        TooltipCompat.setTooltipText(view, text);
    }
}
