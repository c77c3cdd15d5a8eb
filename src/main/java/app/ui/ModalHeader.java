/*
 * Builds a vertical modal layout with a header bar on top and a content frame below that takes the
 * remaining height. The constructor checks once whether titleRes is the native invite share string
 * and whether night mode is on, and these two flags pick sizes, padding, colours and a leading
 * share icon. Clicking the close button calls onDismiss. Callers mount body views into the frame
 * returned by getContent, and every dp size goes through dpToPx.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util2.AppUtils;
import kotlin.jvm.functions.Function0;
import org.pelletix.android.client.R;

/**
 * Modal header: a close button at the leading edge and a centred title above a content area
 * that is filled through {@link #getContent()}. The native invite share title gets a compact bar,
 * a share icon and colours that follow night mode.
 */
public final class ModalHeader extends LinearLayout {

    public final FrameLayout content;

    public ModalHeader(Context context, int titleRes, Function0 onDismiss) {
        super(context);
        this.content = new FrameLayout(context);
        setOrientation(VERTICAL);
        boolean isNative = titleRes == R.string.native_invite_share;
        // Only the night bits of uiMode are compared, so an undefined or "no" night setting gives
        // the light colours. The three dark/light colours below are applied only on the native
        // path.
        boolean isDark = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        int sheetColor = isDark ? 0xFF000000 : 0xFFF2F2F7;
        int textColor = isDark ? 0xFFFFFFFF : 0xFF000000;
        int closeTint = isDark ? 0xFFA3A3AB : 0xFF646469;
        // The non-native header stays white even in night mode.
        setBackgroundColor(isNative ? sheetColor : 0xFFFFFFFF);

        FrameLayout bar = new FrameLayout(context);
        bar.setMinimumHeight(dpToPx(isNative ? 44 : 56));
        // Forcing LTR keeps Gravity.START on the left in RTL locales, so the close button never
        // moves. The label still follows the locale's text direction further down.
        bar.setLayoutDirection(LAYOUT_DIRECTION_LTR);
        bar.setPadding(dpToPx(8), isNative ? 0 : dpToPx(4), dpToPx(8), isNative ? 0 : dpToPx(4));

        ImageButton close = new ImageButton(context);
        close.setImageResource(R.drawable.ic_modal_close);
        close.setImageTintList(ColorStateList.valueOf(isNative ? closeTint : Color.rgb(60, 60, 67)));
        close.setPadding(dpToPx(15), dpToPx(15), dpToPx(15), dpToPx(15));
        close.setContentDescription(context.getString(R.string.invite_close));
        AppUtils.setTooltipText(close, close.getContentDescription());
        ColorStateList rippleColor = ColorStateList.valueOf(Color.argb(40, 60, 60, 67));
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        disc.setColor(Color.rgb(238, 238, 240));
        // A 7dp inset on every side shrinks the grey disc inside the button: 48 − 14 = 34dp, or
        // 30dp for the native 44dp button. The mask uses the same inset, so the ripple stays
        // inside that circle.
        InsetDrawable discInset = new InsetDrawable(disc, dpToPx(7));
        GradientDrawable mask = new GradientDrawable();
        mask.setShape(GradientDrawable.OVAL);
        mask.setColor(0xFFFFFFFF);
        InsetDrawable maskInset = new InsetDrawable(mask, dpToPx(7));
        close.setBackground(new RippleDrawable(rippleColor, discInset, maskInset));
        // Every click calls onDismiss; nothing here blocks repeated clicks.
        close.setOnClickListener(v -> onDismiss.invoke());
        bar.addView(close, new FrameLayout.LayoutParams(dpToPx(isNative ? 44 : 48), dpToPx(isNative ? 44 : 48), Gravity.START | Gravity.CENTER_VERTICAL));

        LinearLayout title = new LinearLayout(context);
        title.setGravity(Gravity.CENTER);
        title.setOrientation(LinearLayout.HORIZONTAL);
        title.setTag("home.modal.heading");
        if (isNative) {
            ImageView cloud = new ImageView(context);
            cloud.setImageResource(R.drawable.ic_share_ios);
            cloud.setColorFilter(textColor);
            cloud.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(dpToPx(20), dpToPx(20));
            cp.setMarginEnd(dpToPx(6));
            title.addView(cloud, cp);
        }
        TextView label = new TextView(context);
        label.setText(titleRes);
        label.setTextSize(isNative ? 17 : 18);
        label.setTextColor(isNative ? textColor : 0xFF000000);
        if (isNative) label.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        label.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        label.setGravity(Gravity.CENTER);
        label.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        // A long title wraps to two lines and then ends with an ellipsis.
        label.setMaxLines(2);
        label.setEllipsize(TextUtils.TruncateAt.END);
        title.addView(label, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams cep = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // 56dp equals the 8dp bar padding plus the 48dp close button, so the title never overlaps
        // the button. Using the same margin on both sides keeps the title centred in the bar.
        cep.leftMargin = dpToPx(56);
        cep.rightMargin = dpToPx(56);
        bar.addView(title, cep);

        addView(bar, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Zero height with weight 1 makes the content frame fill whatever vertical space the bar
        // leaves.
        addView(content, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * The cast truncates: 15dp at density 2.625 is 39.375, which becomes 39px.
     */
    public final int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /** Where a body page is mounted under the header. */
    public final FrameLayout getContent() { return content; }
}
