/*
 * Builds settings-style views in code from plain LinearLayouts, TextViews and ImageViews: rows,
 * grouped cards with dividers, button rows and segmented controls. The constructor fixes a light
 * or dark palette once from the host's night-mode configuration, and every builder reads those
 * colour fields. A RowBuilder made before a theme change therefore keeps the old palette. The
 * static createRow, addRows and createLabel take a mask whose set bits replace arguments with
 * defaults. createRow assembles icon, text, chevron and click handling, addGroup wraps finished
 * rows into a rounded card, and all sizes go through dp.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.account.DialogActionListener;
import k.c_2;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import org.pelletix.android.client.R;

public final class RowBuilder {
    public final c_2 context;
    public final boolean dark;
    public final int backgroundColor;
    public final int primaryText;
    public final int secondaryText;
    public final int hintColor;
    public final int chevronColor;
    public final int accentColor;
    public final int linkColor;
    public final int warningColor;
    public final int cardColor;
    public final int dividerColor;
    public final int surfaceColor;

    public RowBuilder(c_2 context) {
        this.context = context;
        // True when the uiMode night bits (mask 48) equal 32, night "yes". Any other value,
        // including undefined, gives the light palette.
        boolean is24HourFormat = (context.getResources().getConfiguration().uiMode & 48) == 32;
        this.dark = is24HourFormat;
        this.backgroundColor = is24HourFormat ? -16777216 : -855305;
        this.primaryText = is24HourFormat ? -1 : -16777216;
        this.secondaryText = is24HourFormat ? -6052949 : -10197911;
        // The hint colour is the same in both palettes.
        this.hintColor = -7434605;
        this.chevronColor = is24HourFormat ? -10329495 : -5658193;
        this.accentColor = is24HourFormat ? -16087809 : -16745729;
        this.linkColor = is24HourFormat ? -10168699 : -15174854;
        this.warningColor = is24HourFormat ? -34959 : -4970967;
        this.cardColor = is24HourFormat ? -14935010 : -1;
        this.dividerColor = is24HourFormat ? -13092806 : -2171166;
        this.surfaceColor = is24HourFormat ? -13882322 : -1710614;
    }

    // Set bits of mask mark the arguments that fall back to their defaults.
    public static LinearLayout createRow(RowBuilder $this, String title, String subtitleText, Integer icon, boolean clickableFlag, boolean chevronFlag, int titleTextColor, int iconTint, Function0 action, int mask) {
        int titleColor;
        Integer iconResId;
        int iconColor;
        String subtitle;
        boolean clickable;
        boolean showChevron;
        Function0 clickAction;
        // For example, mask 0x96 (2+4+0x10+0x80) gives no subtitle, no icon, no chevron and the
        // default action, but clickable still comes from the argument. Bit 1 is never tested, so
        // the title always comes from the argument.
        if ((mask & 2) != 0) {
            subtitle = null;
        } else {
            subtitle = subtitleText;
        }
        if ((mask & 4) != 0) {
            iconResId = null;
        } else {
            iconResId = icon;
        }
        if ((mask & 8) != 0) {
            clickable = false;
        } else {
            clickable = clickableFlag;
        }
        if ((mask & 0x10) != 0) {
            showChevron = false;
        } else {
            showChevron = chevronFlag;
        }
        if ((mask & 0x20) != 0) {
            titleColor = $this.primaryText;
        } else {
            titleColor = titleTextColor;
        }
        // The default tint depends on clickable after its own defaulting, which is why clickable
        // is resolved first. Clickable rows get accentColor and others get secondaryText.
        if ((mask & 0x40) != 0) {
            iconColor = clickable ? $this.accentColor : $this.secondaryText;
        } else {
            iconColor = iconTint;
        }
        if ((mask & 0x80) != 0) {
            // No action given: a tap does nothing (LazyProvider mode 2 returns Unit).
            clickAction = () -> kotlin.Unit.INSTANCE;
        } else {
            clickAction = action;
        }
        $this.getClass();
        // Throws if action is null when bit 0x80 is clear.
        Intrinsics.checkNotNullParameter(clickAction, "action");
        LinearLayout row = $this.createHorizontalRow(10);
        if (iconResId != null) {
            ImageView iconView = $this.createIcon(iconResId, iconColor);
            // The icon is 22 dp square with a 12 dp gap before the text. Together with the 16 dp
            // row padding, text starts 50 dp in.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams($this.dp(22), $this.dp(22));
            layoutParams.setMarginEnd($this.dp(12));
            row.addView(iconView, layoutParams);
        }
        LinearLayout linearLayout = new LinearLayout(row.getContext());
        linearLayout.setOrientation(1);
        // Mask 2 gives the title the default 17 size while keeping the passed colour. The tag lets
        // the title be found with findViewWithTag.
        TextView createLabel = createLabel($this, title, 0.0f, titleColor, 2);
        createLabel.setTag("share.row.title");
        linearLayout.addView(createLabel);
        // A null or empty subtitle adds no second line, so the row keeps a single label.
        if (subtitle != null && subtitle.length() != 0) {
            linearLayout.addView($this.createText(subtitle, 15.0f, $this.secondaryText));
        }
        // Zero width with weight 1 gives the text column all the leftover width, which pushes the
        // chevron to the end edge.
        row.addView(linearLayout, new LinearLayout.LayoutParams(0, -2, 1.0f));
        if (showChevron) {
            ImageView chevron = $this.createIcon(R.drawable.ic_settings_chevron, $this.chevronColor);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams($this.dp(14), $this.dp(18));
            layoutParams2.setMarginStart($this.dp(10));
            row.addView(chevron, layoutParams2);
        }
        // Rows that are not clickable get neither a listener nor a pressed background, even when a
        // chevron is shown.
        if (clickable) {
            $this.makeClickable(row, clickAction);
        }
        return row;
    }

    public static void addRows(RowBuilder builder, LinearLayout container, List list, int mask) {
        // Always adds the group without a title. Bit 8 picks a 16 dp divider inset; otherwise 50
        // dp lines dividers up with text that follows a 22 dp icon.
        builder.addGroup(container, list, null, (mask & 8) != 0 ? 16 : 50);
    }

    public static TextView createLabel(RowBuilder $this, CharSequence text, float textSize, int textColor, int mask) {
        CharSequence resolvedText;
        float resolvedTextSize;
        int resolvedTextColor;
        // Bit 1 empties the text, bit 2 sets size 17 and bit 4 uses primaryText. For example, mask
        // 4 keeps the text and size but ignores the passed colour.
        if ((mask & 1) != 0) {
            resolvedText = "";
        } else {
            resolvedText = text;
        }
        if ((mask & 2) != 0) {
            resolvedTextSize = 17.0f;
        } else {
            resolvedTextSize = textSize;
        }
        if ((mask & 4) != 0) {
            resolvedTextColor = $this.primaryText;
        } else {
            resolvedTextColor = textColor;
        }
        return $this.createText(resolvedText, resolvedTextSize, resolvedTextColor);
    }

    public final void makeClickable(View rowRoot, Function0 action) {
        TypedValue typedValue = new TypedValue();
        // If the theme cannot resolve selectableItemBackground, the view still becomes clickable
        // and focusable, but shows no pressed feedback.
        if (this.context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)) {
            rowRoot.setBackgroundResource(typedValue.resourceId);
        }
        rowRoot.setFocusable(true);
        rowRoot.setOnClickListener(new DialogActionListener(5, action));
    }

    /**
     * The argument is a dp count, scaled by density and rounded with Math.round; for example, 22
     * at density 2.75 gives 60.5, so 61. The NaN check matters because Math.round(NaN) would
     * quietly return 0.
     */
    public final int dp(int pixels) {
        float displayDensity = pixels * context.getResources().getDisplayMetrics().density;
        if (Float.isNaN(displayDensity)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        return Math.round(displayDensity);
    }

    public final ImageView createIcon(int res, int tint) {
        ImageView imageView = new ImageView(this.context);
        imageView.setImageResource(res);
        imageView.setColorFilter(tint);
        // Icons are hidden from accessibility (2 means no), so screen readers read only the text
        // and content descriptions.
        imageView.setImportantForAccessibility(2);
        return imageView;
    }

    public final LinearLayout createContainer() {
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setOrientation(1);
        // Relative padding puts 20 dp on both sides, 12 dp on top and 24 dp below, and swaps start
        // and end in right-to-left layouts.
        linearLayout.setPaddingRelative(dp(20), dp(12), dp(20), dp(24));
        return linearLayout;
    }

    public final void addButtonRow(LinearLayout container, int labelRes, int actionLabelRes, boolean isEnabled, Function0 action) {
        Intrinsics.checkNotNullParameter(container, "parent");
        LinearLayout row = new LinearLayout(this.context);
        row.setOrientation(0);
        row.setGravity(16);
        row.setPaddingRelative(dp(16), 0, 0, 0);
        String labelText = row.getContext().getString(labelRes);
        Intrinsics.checkNotNullExpressionValue(labelText, "getString(...)");
        // The label takes all width left after the action button.
        row.addView(createText(labelText, 13.0f, secondaryText), new LinearLayout.LayoutParams(0, -2, 1.0f));
        // An enabled action uses a fixed accent colour for its icon and text; a disabled one uses
        // secondaryText.
        int buttonTextColor = isEnabled ? -16745729 : secondaryText;
        Context context = row.getContext();
        LinearLayout button = new LinearLayout(context);
        button.setGravity(16);
        button.setPaddingRelative(dp(10), 0, dp(16), 0);
        button.setMinimumHeight(dp(44));
        // The action's content description comes from its label string, because the icon inside is
        // hidden from accessibility.
        button.setContentDescription(context.getString(actionLabelRes));
        ImageView icon = createIcon(R.drawable.ic_baseline_autorenew_24, buttonTextColor);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(18), dp(18));
        iconParams.setMarginEnd(dp(6));
        button.addView(icon, iconParams);
        String actionText = button.getContext().getString(actionLabelRes);
        Intrinsics.checkNotNullExpressionValue(actionText, "getString(...)");
        button.addView(createText(actionText, 13.0f, buttonTextColor));
        // A disabled button gets no listener, so taps do nothing.
        button.setEnabled(isEnabled);
        if (isEnabled) {
            makeClickable(button, action);
        }
        row.addView(button, new LinearLayout.LayoutParams(-2, -2));
        container.addView(row, new LinearLayout.LayoutParams(-1, -2));
    }

    public final LinearLayout createHorizontalRow(int verticalPaddingDp) {
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setOrientation(0);
        linearLayout.setGravity(16);
        // A 44 dp minimum height keeps short rows a comfortable touch size. Padding is 16 dp
        // horizontally and the given dp vertically.
        linearLayout.setMinimumHeight(dp(44));
        linearLayout.setPaddingRelative(dp(16), dp(verticalPaddingDp), dp(16), dp(verticalPaddingDp));
        return linearLayout;
    }

    public final void addGroup(LinearLayout container, List list, Integer titleRes, int dividerInsetDp) {
        Intrinsics.checkNotNullParameter(container, "parent");
        // An empty list adds nothing, not even the title.
        if (list.isEmpty()) {
            return;
        }
        c_2 hostActivity = this.context;
        if (titleRes != null) {
            String labelText = hostActivity.getString(titleRes.intValue());
            Intrinsics.checkNotNullExpressionValue(labelText, "getString(...)");
            TextView label = createText(labelText, 13.0f, this.secondaryText);
            label.setPaddingRelative(dp(16), 0, dp(16), dp(6));
            container.addView(label);
        }
        LinearLayout linearLayout = new LinearLayout(hostActivity);
        linearLayout.setOrientation(1);
        // clipToOutline clips the rows, including their pressed backgrounds, to the card's 10 dp
        // rounded corners.
        linearLayout.setBackground(createRoundedBackground(this.cardColor, 10));
        linearLayout.setClipToOutline(true);
        Iterator it = list.iterator();
        int index = 0;
        while (it.hasNext()) {
            Object item = it.next();
            int nextIndex = index + 1;
            // A negative index only happens if the count overflows int.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            // Each element must be a View, or the cast throws ClassCastException.
            View view = (View) item;
            // A 1 px divider goes before every item except the first, so n items get n-1 dividers,
            // each inset from the start by dividerInsetDp.
            if (index > 0) {
                View divider = new View(hostActivity);
                divider.setBackgroundColor(this.dividerColor);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, 1);
                layoutParams.setMarginStart(dp(dividerInsetDp));
                linearLayout.addView(divider, layoutParams);
            }
            linearLayout.addView(view, new LinearLayout.LayoutParams(-1, -2));
            index = nextIndex;
        }
        LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(-1, -2);
        // A 20 dp bottom margin separates this card from whatever is added next.
        groupParams.bottomMargin = dp(20);
        container.addView(linearLayout, groupParams);
    }

    public final LinearLayout createSegmentedControl(List labels, int selectedIndex, ud.b_2 onSelected) {
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setOrientation(0);
        linearLayout.setBackground(createRoundedBackground(this.surfaceColor, 8));
        linearLayout.setPadding(dp(2), dp(2), dp(2), dp(2));
        ArrayList segments = new ArrayList(id.q_2.T(labels));
        Iterator labelIterator = labels.iterator();
        int index = 0;
        while (labelIterator.hasNext()) {
            Object label = labelIterator.next();
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            // Mask 4 makes segments use primaryText, so the 0 passed as colour is ignored.
            TextView segment = createLabel(this, (CharSequence) label, 13.0f, 0, 4);
            segment.setGravity(17);
            segment.setPaddingRelative(dp(3), dp(5), dp(3), dp(5));
            segment.setFocusable(true);
            // Each segment's listener gets the container, its index, this builder, the segment and
            // the callback.
            segment.setOnClickListener(new PageDotClickListener(linearLayout, index, this, segment, onSelected));
            // A selectedIndex outside the list leaves no segment selected.
            setSegmentSelected(segment, index == selectedIndex);
            segments.add(segment);
            index = nextIndex;
        }
        Iterator segmentIterator = segments.iterator();
        while (segmentIterator.hasNext()) {
            // Zero width with weight 1 gives every segment an equal share of the control's width.
            linearLayout.addView((TextView) segmentIterator.next(), new LinearLayout.LayoutParams(0, -1, 1.0f));
        }
        return linearLayout;
    }

    public final GradientDrawable createRoundedBackground(int color, int radiusDp) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(dp(radiusDp));
        return gradientDrawable;
    }

    /**
     * Changes only the given label, so clearing the previous selection is up to the caller. A
     * selected segment gets a medium typeface and a 6 dp pill (a fixed colour in dark mode,
     * cardColor otherwise). An unselected one loses its background so the control's surface shows
     * through.
     */
    public final void setSegmentSelected(TextView label, boolean selected) {
        label.setSelected(selected);
        label.setTypeface(Typeface.create(selected ? "sans-serif-medium" : "sans-serif", 0));
        label.setBackground(selected ? createRoundedBackground(this.dark ? -10197912 : this.cardColor, 6) : null);
    }

    public final TextView createText(CharSequence text, float textSize, int color) {
        // Throws if text is null.
        Intrinsics.checkNotNullParameter(text, "value");
        TextView textView = new TextView(this.context);
        textView.setText(text);
        textView.setTextSize(textSize);
        textView.setTextColor(color);
        // Without font padding, line boxes fit the glyphs tightly, which keeps stacked labels
        // close together.
        textView.setIncludeFontPadding(false);
        textView.setTextDirection(5);
        return textView;
    }
}
