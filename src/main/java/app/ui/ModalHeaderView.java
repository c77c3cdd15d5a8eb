/*
 * Builds a modal layout in code: a header row with a round close button at the start and a centred
 * title, and below it a FrameLayout that fills the rest of the height. Callers put their content
 * in that frame through getContent. The close button calls actionBlock through a
 * CallbackClickListener with code 3. The invite-share title gets a light grey background, a 64dp
 * rather than 56dp header, and a share icon before the text.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.account.CallbackClickListener;
import org.pelletix.android.client.R;

public final class ModalHeaderView
extends LinearLayout {
    public final FrameLayout content;

    public ModalHeaderView(Context context, int titleRes, td.a_2 actionBlock) {
        super(context);
        this.content = new FrameLayout(context);
        this.setOrientation(1);
        boolean bl2 = titleRes == R.string.native_invite_share;
        // -1 as an ARGB int is opaque white, used for every title other than invite-share.
        this.setBackgroundColor(bl2 ? Color.rgb(242, 242, 247) : -1);
        FrameLayout header = new FrameLayout(context);
        header.setMinimumHeight(this.dp(bl2 ? 64 : 56));
        // Direction 0 forces left-to-right, so with gravity 8388627 (start, centred vertically)
        // the close button stays on the left even in right-to-left locales.
        header.setLayoutDirection(0);
        header.setPadding(this.dp(8), this.dp(4), this.dp(8), this.dp(4));
        ImageButton imageButton = new ImageButton(context);
        imageButton.setImageResource(R.drawable.ic_modal_close);
        imageButton.setImageTintList(ColorStateList.valueOf(Color.rgb(60, 60, 67)));
        imageButton.setPadding(this.dp(15), this.dp(15), this.dp(15), this.dp(15));
        imageButton.setContentDescription(context.getString(R.string.invite_close));
        u7.a_2.V(imageButton, imageButton.getContentDescription());
        ColorStateList colorStateList = ColorStateList.valueOf(Color.argb(40, 60, 60, 67));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(1);
        gradientDrawable.setColor(Color.rgb(238, 238, 240));
        // Both circles are inset 7dp inside the 48dp button, giving a 34dp circle. The grey one is
        // the visible background and the white one is the ripple mask.
        InsetDrawable insetDrawable = new InsetDrawable(gradientDrawable, this.dp(7));
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setShape(1);
        gradientDrawable2.setColor(-1);
        InsetDrawable insetDrawable2 = new InsetDrawable(gradientDrawable2, this.dp(7));
        imageButton.setBackground(new RippleDrawable(colorStateList, (Drawable)insetDrawable, (Drawable)insetDrawable2));
        imageButton.setOnClickListener(new CallbackClickListener(3, actionBlock));
        header.addView(imageButton, new FrameLayout.LayoutParams(this.dp(48), this.dp(48), 8388627));
        LinearLayout heading = new LinearLayout(context);
        heading.setGravity(17);
        heading.setOrientation(0);
        heading.setTag("home.modal.heading");
        if (titleRes == R.string.native_invite_share) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.ic_baseline_share_24);
            imageView.setColorFilter(-16777216);
            // Value 2 hides the decorative icon from accessibility services, since the title text
            // already says the same thing.
            imageView.setImportantForAccessibility(2);
            ViewGroup.MarginLayoutParams iconParams = new LinearLayout.LayoutParams(this.dp(20), this.dp(20));
            iconParams.setMarginEnd(this.dp(6));
            heading.addView(imageView, iconParams);
        }
        TextView textView = new TextView(context);
        textView.setText(titleRes);
        textView.setTextSize(18.0f);
        textView.setTextColor(-16777216);
        // Direction 5 follows the locale and alignment 4 centres the text, so both LTR and RTL
        // titles sit centred. Long titles stop at two lines with an ellipsis.
        textView.setTextDirection(5);
        textView.setGravity(17);
        textView.setTextAlignment(4);
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        heading.addView(textView, new LinearLayout.LayoutParams(-2, -2));
        FrameLayout.LayoutParams headingParams = new FrameLayout.LayoutParams(-2, -2, 17);
        // 56dp on each side equals the 48dp button plus the 8dp header padding, so a centred title
        // can never overlap the close button.
        headingParams.leftMargin = this.dp(56);
        headingParams.rightMargin = this.dp(56);
        header.addView(heading, headingParams);
        this.addView((View)header, new LinearLayout.LayoutParams(-1, -2));
        // Zero height with weight 1 gives the content frame all the height the header does not
        // use.
        this.addView((View)this.content, new LinearLayout.LayoutParams(-1, 0, 1.0f));
    }

    /**
     * Converts dp to pixels by scaling with screen density and dropping the fraction. For example,
     * 48 at density 2.75 gives 132.
     */
    public final int dp(int value) {
        return (int)((float)value * this.getResources().getDisplayMetrics().density);
    }

    public final FrameLayout getContent() {
        return this.content;
    }
}
