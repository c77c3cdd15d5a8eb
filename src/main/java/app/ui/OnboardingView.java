/*
 * Builds an onboarding screen from three hand-placed children: a scrolling text column, an image
 * and a start button. The constructor creates the children and sends button clicks to the
 * controller. createBodyText makes text views sized for that column. onMeasure works out every
 * child rectangle from the offered size, the host's rotation permission and mode, and stores them
 * in the int fields. onLayout only copies those stored rectangles onto the children, so it relies
 * on the measure pass that runs before it.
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
import androidx.core.view.ViewCompat;

import app.account.ClickHandler;
import kotlin.jvm.internal.Intrinsics;
import org.galmevex.android.client.ui.SplashActivity;
import org.pelletix.android.client.R;

public final class OnboardingView extends FrameLayout {
    public final BaseActivity host;
    public final ScrollView scrollView;
    public final LinearLayout contentLayout;
    public final ImageView imageView;
    public final Button startButton;
    /**
     * When mode equals 5, onMeasure reserves a 54 dp button strip. Any other value gives the
     * button zero height, so it takes no space in either arrangement.
     */
    public int mode;
    /**
     * contentWidth through contentTop are written only by onMeasure and read by onLayout. They
     * stay zero until the first measure pass.
     */
    public int contentWidth;
    public int contentHeight;
    public int imageLeft;
    public int imageTop;
    public int imageWidth;
    public int imageHeight;
    public int buttonTop;
    public int buttonHeight;
    public int contentLeft;
    public int contentTop;

    public OnboardingView(SplashActivity activity, kotlin.jvm.functions.Function0 listener) {
        super(activity);
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Kept so onMeasure can ask isRotationAllowed on every pass.
        this.host = activity;
        LinearLayout contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(1);
        this.contentLayout = contentLayout;
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setVerticalScrollBarEnabled(false);
        // contentLayout is the ScrollView's only child, so text taller than contentHeight scrolls
        // instead of being cut off.
        scrollView.addView(contentLayout);
        this.scrollView = scrollView;
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.imageView = imageView;
        Button startButton = new Button(activity);
        startButton.setText(startButton.getContext().getString(R.string.onboarding_start));
        startButton.setTextColor(OnboardingView2.TEXT_COLOR);
        startButton.setAllCaps(false);
        startButton.setTextSize(18.0f);
        startButton.setTypeface(Typeface.create("sans-serif", 0));
        // Removing the state list animator and elevation stops the pressed lift and shadow, so
        // only the flat rounded background shows.
        startButton.setStateListAnimator(null);
        startButton.setElevation(0.0f);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(-1);
        // The 26 dp radius is converted to pixels by density. For example, at density 2.75 it is
        // 71.5 px.
        gradientDrawable.setCornerRadius(startButton.getResources().getDisplayMetrics().density * 26.0f);
        startButton.setBackground(gradientDrawable);
        // These padding values are raw pixels, not dp.
        startButton.setPadding(16, 8, 16, 8);
        // The tag lets other code find the button with findViewWithTag.
        startButton.setTag("onboarding.start");
        startButton.setOnClickListener(new ClickHandler(3, listener));
        this.startButton = startButton;
        // FrameLayout draws children in the order they were added, so where rectangles overlap the
        // button is drawn over the image, and the image over the text column.
        addView(scrollView);
        addView(imageView);
        addView(startButton);
    }

    /**
     * The 0.5 added before the int cast rounds positive values to the nearest pixel. For example,
     * 26 dp at density 2.75 gives 71.5 + 0.5 = 72.0, so 72.
     */
    public final int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Makes a full-width, wrap-height text view with a top margin of marginStartDp dp and 3 dp of
     * extra line spacing. The size goes to setTextSize(float), which reads it as scaled pixels.
     */
    public final AppCompatTextView createBodyText(String text, float textSizePx, int textColor, int marginStartDp) {
        AppCompatTextView textView = new AppCompatTextView(getContext(), null);
        textView.setText(text);
        textView.setTextSize(textSizePx);
        textView.setTextColor(textColor);
        textView.setTypeface(Typeface.create("sans-serif", 0));
        // Direction 5 follows the locale and alignment 5 is view start, so in right-to-left
        // locales the text lines up on the right.
        textView.setTextDirection(5);
        textView.setTextAlignment(5);
        textView.setLineSpacing(dpToPx(3.0f), 1.0f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = dpToPx(marginStartDp);
        textView.setLayoutParams(layoutParams);
        // Sizes of 28 or more are treated as headings. They are limited to three lines,
        // auto-shrunk from the requested size down to 22 sp in 1 sp steps (unit 2 is sp), and
        // marked as an accessibility heading.
        if (textSizePx >= 28.0f) {
            textView.setMaxLines(3);
            // The cast truncates, so a requested 28.7 gives an auto-size maximum of 28.
            int maxSize = (int) textSizePx;
            if (Build.VERSION.SDK_INT >= 27) {
                textView.setAutoSizeTextTypeUniformWithConfiguration(22, maxSize, 1, 2);
            } else {
                textView.setAutoSizeTextTypeUniformWithConfiguration(22, maxSize, 1, 2);
            }
            ViewCompat.setAccessibilityHeading(textView, true);
        }
        return textView;
    }

    /**
     * Ignores the bounds it is passed and places each child at the rectangle onMeasure stored. The
     * button shares the column's left edge and keeps its own measured width.
     */
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int contentLeft = this.contentLeft;
        int contentTop = this.contentTop;
        this.scrollView.layout(contentLeft, contentTop, this.contentWidth + contentLeft, this.contentHeight + contentTop);
        int imageLeft = this.imageLeft;
        int imageTop = this.imageTop;
        this.imageView.layout(imageLeft, imageTop, this.imageWidth + imageLeft, this.imageHeight + imageTop);
        int buttonLeft = this.contentLeft;
        this.startButton.layout(buttonLeft, this.buttonTop, this.startButton.getMeasuredWidth() + buttonLeft, this.buttonTop + this.buttonHeight);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes are taken whatever the spec mode is, and the view reports them unchanged at
        // the end.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // Content and image sit side by side only when rotation is allowed and the view is wider than tall
        int landscape = (this.host.isRotationAllowed() && width > height) ? 1 : 0;
        // Uses a 40 dp side margin on screens at least 700 dp wide, otherwise 26 dp.
        int margin = dpToPx(getResources().getConfiguration().screenWidthDp >= 700 ? 40.0f : 26.0f);
        int columnWidth = width - (margin * 2);
        if (landscape != 0) {
            // In landscape the column takes 42% of the width inside the margins. For example,
            // width 2340 with a 110 px margin gives 2120 × 0.42 = 890 px.
            columnWidth = (int) (columnWidth * 0.42f);
        }
        this.contentWidth = columnWidth;
        // The width is kept at least 1 px, so the exact specs stay usable when the margins eat the
        // whole width.
        int clampedWidth = columnWidth >= 1 ? columnWidth : 1;
        this.contentWidth = clampedWidth;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(clampedWidth, 1073741824);
        // Width is EXACTLY the column and height is UNSPECIFIED, so contentLayout reports its full
        // natural height.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        LinearLayout linearLayout = this.contentLayout;
        linearLayout.measure(widthSpec, heightSpec);
        int measuredHeight = linearLayout.getMeasuredHeight();
        this.buttonHeight = this.mode == 5 ? dpToPx(54.0f) : 0;
        float bottomGap = dpToPx(24.0f);
        // The column shows the smaller of its natural height and the space allowed. In landscape
        // that is the height minus the button strip and a 24 dp gap; in portrait it is 43% of the
        // height. For example, a height of 2340 allows 1006 px, and a 1500 px column then scrolls.
        int visibleHeight = Math.min(measuredHeight, landscape != 0 ? (height - this.buttonHeight) - (int) bottomGap : (int) (height * 0.43f));
        this.contentHeight = visibleHeight;
        int clampedHeight = visibleHeight >= 1 ? visibleHeight : 1;
        this.contentHeight = clampedHeight;
        // Only in landscape with right-to-left layout direction does the column move to the right
        // margin; otherwise it starts at the left margin.
        this.contentLeft = (landscape == 0 || getLayoutDirection() != 1) ? margin : width - margin - this.contentWidth;
        int topGap = dpToPx(8.0f);
        // Landscape centres the column, button and gap vertically, never closer than 8 dp to the
        // top. For example, at height 1080 with column 600, button 149 and gap 66, the top is
        // (1080-600-149-66)/2 = 132.
        this.contentTop = landscape != 0 ? Math.max(topGap, (((height - this.contentHeight) - this.buttonHeight) - ((int) bottomGap)) / 2) : topGap;
        // In landscape the image sits on the other side from the column, 20 dp past it, or at the
        // left margin when right-to-left. In portrait it starts at half the margin.
        this.imageLeft = landscape != 0 ? getLayoutDirection() == 1 ? margin : ((this.contentWidth + margin) + dpToPx(20.0f)) : margin / 2;
        this.imageTop = landscape != 0 ? 0 : this.contentTop + this.contentHeight + dpToPx(8.0f);
        // Landscape gives the image what is left of the inner width after the column and the 20 dp
        // gap. In portrait the width is width minus margin, which with the left edge at margin/2
        // leaves equal side gaps; for example, 1080 - 72 = 1008 px, running from 36 to 1044.
        int availableWidth = landscape != 0 ? ((width - (margin * 2)) - this.contentWidth) - dpToPx(20.0f) : width - margin;
        this.imageWidth = availableWidth;
        int clampedImageWidth = availableWidth >= 1 ? availableWidth : 1;
        this.imageWidth = clampedImageWidth;
        // Landscape uses the full height. In portrait the image fills from imageTop down to 12 dp
        // above the button strip.
        int availableHeight = landscape != 0 ? height : ((height - this.imageTop) - this.buttonHeight) - dpToPx(12.0f);
        this.imageHeight = availableHeight;
        int clampedImageHeight = availableHeight >= 1 ? availableHeight : 1;
        this.imageHeight = clampedImageHeight;
        // Landscape puts the button 20 dp below the column. Portrait pins it 4 dp above the bottom
        // edge.
        this.buttonTop = landscape != 0 ? dpToPx(20.0f) + this.contentTop + this.contentHeight : (height - this.buttonHeight) - dpToPx(4.0f);
        int scrollWidthSpec = View.MeasureSpec.makeMeasureSpec(clampedWidth, 1073741824);
        // The ScrollView is measured to the exact visible column, so anything beyond contentHeight
        // is reached by scrolling.
        int scrollHeightSpec = View.MeasureSpec.makeMeasureSpec(this.contentHeight, 1073741824);
        ScrollView scrollView = this.scrollView;
        scrollView.measure(scrollWidthSpec, scrollHeightSpec);
        ImageView imageView = this.imageView;
        imageView.measure(View.MeasureSpec.makeMeasureSpec(clampedImageWidth, 1073741824), View.MeasureSpec.makeMeasureSpec(clampedImageHeight, 1073741824));
        Button button = this.startButton;
        // In landscape the button width is capped at 320 dp; in portrait it matches the column.
        // Its height is exactly buttonHeight, so it is zero unless mode is 5.
        button.measure(View.MeasureSpec.makeMeasureSpec(landscape != 0 ? Math.min(dpToPx(320.0f), this.contentWidth) : this.contentWidth, 1073741824), View.MeasureSpec.makeMeasureSpec(this.buttonHeight, 1073741824));
        setMeasuredDimension(width, height);
    }
}
