/*
 * The LAN proxy panel's dialog titles (its switch warning and port editor): a centred bold 20 sp
 * title in the theme's primary text colour, set as the dialog's custom title view.
 */
package app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.widget.TextView;

public final class FieldSelection {
    private FieldSelection() {
    }

    public static TextView createTitle(Context context, int titleRes) {
        TextView title = new TextView(context);
        title.setText(titleRes);
        title.setTextSize(20.0f);
        title.setTypeface(title.getTypeface(), 1);
        title.setGravity(17);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, 0);
        TypedArray colors = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        try {
            title.setTextColor(colors.getColor(0, Color.BLACK));
        } finally {
            colors.recycle();
        }
        return title;
    }
}
