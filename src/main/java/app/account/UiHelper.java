/*
 * The app's loading overlay, as account2's WidgetFactory.showLoadingOverlay builds it: three pulsing
 * dots in a 60dp box, a 30% dim and no box colour, shown at once. The message is not drawn (the
 * overlay has no label); callers keep the returned dialog and dismiss it when their work ends.
 */
package app.account;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import app.account2.WidgetFactoryKt;
import app.widget.LoadingDialog;
import org.galmevex.android.client.auth.QrDotsLoadingView;

public final class UiHelper {
    private UiHelper() {
    }

    public static LoadingDialog showLoading(Activity activity, String message) {
        FrameLayout container = new FrameLayout(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        int spinnerSize = (int) (36 * density);
        container.addView(new QrDotsLoadingView(activity, null), new FrameLayout.LayoutParams(spinnerSize, spinnerSize, Gravity.CENTER));
        int box = (int) (60 * density);
        container.setLayoutParams(new ViewGroup.LayoutParams(box, box));
        sc.d_2 overlay = sc.d_2.a(activity);
        overlay.a.a(container);
        overlay.b = 0.3f;
        overlay.c = 0;
        if (!overlay.a.isShowing()) {
            overlay.a.show();
        }
        return new LoadingDialog(overlay);
    }

    /** Puts the screen's title (a string resource) on its toolbar. */
    public static void setupToolbar(Activity activity, Toolbar toolbar, int titleRes) {
        toolbar.setTitle(activity.getString(titleRes));
    }

    // List-screen pieces (AppNoticesActivity), handed on to account2's WidgetFactory kit.
    public static final int surfaceColor = WidgetFactoryKt.getSurfaceColor();
    public static final int mutedColor = android.graphics.Color.rgb(0x8E, 0x8E, 0x93);

    public static int dp(android.view.View view, int dp) {
        return WidgetFactoryKt.dpToPx(view, dp);
    }

    public static android.widget.LinearLayout addSection(Activity activity, android.widget.LinearLayout parent) {
        return WidgetFactoryKt.addCardSection(activity, parent);
    }

    public static void addRow(android.widget.LinearLayout section, android.widget.LinearLayout row) {
        WidgetFactoryKt.appendWithDivider(section, row);
    }

    /** A "more" row; the chevron shows while the list is not done. */
    public static android.widget.LinearLayout moreRow(Activity activity, String title, boolean done, kotlin.jvm.functions.Function0<?> action) {
        return WidgetFactoryKt.createMenuRow(activity, title, 0, !done, action);
    }
}
