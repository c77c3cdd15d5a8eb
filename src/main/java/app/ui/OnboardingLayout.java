/*
 * A FrameLayout for an onboarding page with a scrolling text column, an image and a start button,
 * all placed by hand. onMeasure computes every child rectangle into the int fields and measures
 * each child exactly to them. onLayout then places the children from those fields alone, so the
 * fields are only valid after a measure pass. On large landscape screens text and image sit side
 * by side; otherwise they stack, with the button at the bottom.
 */
package app.ui;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatTextView;

import app.apilist.Closeable2;

import compat.TagProperty;
import compat.ViewSupport;

import java.util.WeakHashMap;

import org.galmevex.android.client.ui.SplashActivity;
import org.pelletix.android.client.R;

public final class OnboardingLayout extends FrameLayout {
    public final BaseActivity activity;
    public final Button startButton;
    /**
     * Only the value 4 gives the start button a 54dp height; any other value collapses it to zero
     * height.
     */
    public int layoutMode;
    public int contentLeft;
    public int contentTop;
    public int contentWidth;
    public int contentHeight;
    public int imageLeft;
    public int imageTop;
    public int imageWidth;
    public int imageHeight;
    public int buttonTop;
    public int buttonHeight;
    public final LinearLayout contentLayout;
    public final ScrollView scrollView;
    public final ImageView imageView;

    /**
     * Children are added as scroll view, image, button, so the button draws on top wherever they
     * overlap. The start button's click goes to a MultiActionClickHandler built with 1 and the
     * given closeable.
     */
    public OnboardingLayout(SplashActivity splashActivity, Closeable2 closeable2) {
        super(splashActivity);
        this.activity = splashActivity;
        LinearLayout linearLayout = new LinearLayout(splashActivity);
        linearLayout.setOrientation(1);
        this.contentLayout = linearLayout;
        ScrollView scroll = new ScrollView(splashActivity);
        scroll.setVerticalScrollBarEnabled(false);
        scroll.addView(this.contentLayout);
        this.scrollView = scroll;
        ImageView image = new ImageView(splashActivity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.imageView = image;
        Button button = new Button(splashActivity);
        button.setText(button.getContext().getString(R.string.onboarding_start));
        button.setTextColor(OnboardingView.TEXT_COLOR);
        button.setAllCaps(false);
        button.setTextSize(18.0f);
        button.setTypeface(Typeface.create("sans-serif", 0));
        button.setStateListAnimator(null);
        button.setElevation(0.0f);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(-1);
        gradientDrawable.setCornerRadius(button.getResources().getDisplayMetrics().density * 26.0f);
        button.setBackground(gradientDrawable);
        button.setPadding(16, 8, 16, 8);
        button.setTag("onboarding.start");
        button.setOnClickListener(new MultiActionClickHandler(1, closeable2));
        this.startButton = button;
        addView(this.scrollView);
        addView(this.imageView);
        addView(this.startButton);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 1.5, 3dp gives 4.5 +
     * 0.5 = 5 px.
     */
    public final int dpToPx(float dp) {
        return (int) ((getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    /**
     * Builds a full-width, wrap-height text view with a dp top margin and returns it without
     * adding it. Direction 5 and alignment 5 are locale direction and view-start alignment. Titles
     * of 28 or more are capped at three lines, auto-size in 1sp steps between 22sp and their own
     * truncated size, and are tagged as accessibility headings.
     */
    public final AppCompatTextView createTitleView(String str, float textSize, int textColor, int topMarginDp) {
        AppCompatTextView appCompatTextView = new AppCompatTextView(getContext(), null);
        appCompatTextView.setText(str);
        appCompatTextView.setTextSize(textSize);
        appCompatTextView.setTextColor(textColor);
        appCompatTextView.setTypeface(Typeface.create("sans-serif", 0));
        appCompatTextView.setTextDirection(5);
        appCompatTextView.setTextAlignment(5);
        appCompatTextView.setLineSpacing(dpToPx(3.0f), 1.0f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = dpToPx(topMarginDp);
        appCompatTextView.setLayoutParams(layoutParams);
        if (textSize >= 28.0f) {
            appCompatTextView.setMaxLines(3);
            int maxTextSize = (int) textSize;
            if (Build.VERSION.SDK_INT >= 27) {
                appCompatTextView.setAutoSizeTextTypeUniformWithConfiguration(22, maxTextSize, 1, 2);
            } else {
                appCompatTextView.setAutoSizeTextTypeUniformWithConfiguration(22, maxTextSize, 1, 2);
            }
            WeakHashMap viewMap = ViewSupport.viewMap;
            // Large titles are marked as accessibility headings
            new TagProperty(R.id.tag_accessibility_heading, Boolean.class, 0, 28, 3).set(appCompatTextView, Boolean.TRUE);
        }
        return appCompatTextView;
    }

    /**
     * Ignores the passed bounds and uses only the rectangles from onMeasure. The button's right
     * edge comes from its measured width, so a capped side-by-side button still starts at
     * contentLeft.
     */
    @Override // android.view.ViewGroup, android.view.View
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int scrollLeft = this.contentLeft;
        int scrollTop = this.contentTop;
        this.scrollView.layout(scrollLeft, scrollTop, this.contentWidth + scrollLeft, this.contentHeight + scrollTop);
        int imageX = this.imageLeft;
        int imageY = this.imageTop;
        this.imageView.layout(imageX, imageY, this.imageWidth + imageX, this.imageHeight + imageY);
        int buttonLeft = this.contentLeft;
        int buttonY = this.buttonTop;
        View view = this.startButton;
        view.layout(buttonLeft, buttonY, view.getMeasuredWidth() + buttonLeft, this.buttonTop + this.buttonHeight);
    }

    /**
     * Uses the spec sizes whatever their mode and reports them as its own size.
     */
    @Override // android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        boolean largeScreen = this.activity.isLargeScreen();
        // Text and image sit side by side on large screens in landscape
        boolean sideBySide = largeScreen && width > height;
        // Example: 1080 px wide at density 3 with screenWidthDp 360 gives a 78 px margin and a 924
        // px column; side by side keeps 42% of that, 388 px.
        int margin = dpToPx(getResources().getConfiguration().screenWidthDp >= 700 ? 40.0f : 26.0f);
        int columnWidth = width - margin * 2;
        if (sideBySide) {
            columnWidth = (int) (columnWidth * 0.42f);
        }
        this.contentWidth = columnWidth;
        // Clamped to at least 1 so the exact measure specs below are never zero or negative.
        if (columnWidth < 1) {
            columnWidth = 1;
        }
        this.contentWidth = columnWidth;
        int exactWidthSpec = View.MeasureSpec.makeMeasureSpec(columnWidth, 1073741824);
        int unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        View content = this.contentLayout;
        // Measured once with unlimited height to learn the full text height.
        content.measure(exactWidthSpec, unspecifiedSpec);
        int measuredHeight = content.getMeasuredHeight();
        if (this.layoutMode == 4) {
            this.buttonHeight = dpToPx(54.0f);
        } else {
            this.buttonHeight = 0;
        }
        // Stacked, the text gets at most 43% of the height; side by side, everything except the
        // button and 24dp. Example: stacked, 2000 px tall with 1500 px of text shows 860 px and
        // scrolls the rest.
        int visibleHeight = Math.min(measuredHeight, sideBySide ? height - this.buttonHeight - dpToPx(24.0f) : (int) (height * 0.43f));
        this.contentHeight = visibleHeight;
        this.contentHeight = visibleHeight < 1 ? 1 : visibleHeight;
        // In right-to-left layouts (direction 1) the text column moves to the right and the image
        // to the left.
        this.contentLeft = sideBySide && getLayoutDirection() == 1 ? width - margin - this.contentWidth : margin;
        int topGap = dpToPx(8.0f);
        // Side by side, the block of text, gap and button is centred vertically, at least 8dp from
        // the top.
        this.contentTop = sideBySide ? Math.max(topGap, (height - this.contentHeight - this.buttonHeight - dpToPx(24.0f)) / 2) : topGap;
        if (sideBySide) {
            if (getLayoutDirection() == 1) {
                this.imageLeft = margin;
            } else {
                this.imageLeft = dpToPx(20.0f) + this.contentWidth + margin;
            }
        } else {
            this.imageLeft = margin / 2;
        }
        this.imageTop = !sideBySide ? this.contentTop + this.contentHeight + dpToPx(8.0f) : 0;
        // Stacked, the image starts at half a margin and spans width minus one margin, so it is
        // centred and wider than the text column.
        this.imageWidth = sideBySide ? width - margin * 2 - this.contentWidth - dpToPx(20.0f) : width - margin;
        int availableImageHeight;
        // Stacked, the image fills from 8dp below the text to 12dp above the button. Side by side,
        // it gets the full height from the top.
        if (sideBySide) {
            availableImageHeight = height;
        } else {
            availableImageHeight = height - this.imageTop - this.buttonHeight - dpToPx(12.0f);
        }
        this.imageHeight = availableImageHeight;
        this.imageWidth = this.imageWidth < 1 ? 1 : this.imageWidth;
        this.imageHeight = availableImageHeight >= 1 ? availableImageHeight : 1;
        if (sideBySide) {
            this.buttonTop = dpToPx(20.0f) + this.contentTop + this.contentHeight;
        } else {
            // Stacked, the button's bottom sits 4dp above the bottom edge.
            this.buttonTop = height - this.buttonHeight - dpToPx(4.0f);
        }
        this.scrollView.measure(View.MeasureSpec.makeMeasureSpec(this.contentWidth, 1073741824), View.MeasureSpec.makeMeasureSpec(this.contentHeight, 1073741824));
        this.imageView.measure(View.MeasureSpec.makeMeasureSpec(this.imageWidth, 1073741824), View.MeasureSpec.makeMeasureSpec(this.imageHeight, 1073741824));
        // Side by side the button is capped at 320dp; stacked it matches the column width.
        int buttonWidthSpec = View.MeasureSpec.makeMeasureSpec(sideBySide ? Math.min(dpToPx(320.0f), this.contentWidth) : this.contentWidth, 1073741824);
        int buttonHeightSpec = View.MeasureSpec.makeMeasureSpec(this.buttonHeight, 1073741824);
        this.startButton.measure(buttonWidthSpec, buttonHeightSpec);
        setMeasuredDimension(width, height);
    }
}
