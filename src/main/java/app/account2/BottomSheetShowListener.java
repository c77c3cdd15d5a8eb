/*
 * Show listener that restyles a bottom-sheet dialog once it appears. It finds the sheet's
 * container view, removes its background and minimum height and makes its height wrap the content,
 * then adjusts the sheet behavior. After that it sets the window's dim amount and bar colors and
 * updates the system bar appearance through a controller chosen by SDK level.
 */
package app.account2;

import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.pelletix.android.client.R;

import compat.WindowInsetsHelper;

public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    public final DialogHolder dialog;

    public BottomSheetShowListener(DialogHolder dialog) {
        this.dialog = dialog;
    }

    // Makes the sheet wrap its content with a transparent background and light system bars.
    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        w8.f_2 dialog = this.dialog.dialog;
        View findViewById = dialog.findViewById(R.id.design_bottom_sheet);
        // If the dialog has no view with this id, the sheet styling is skipped, but the window
        // styling below still runs.
        if (findViewById != null) {
            findViewById.setBackgroundColor(0);
            findViewById.setMinimumHeight(0);
            ViewGroup.LayoutParams layoutParams = findViewById.getLayoutParams();
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the sheet is only as tall as its
            // content. Setting the params back through setLayoutParams makes the change take
            // effect.
            layoutParams.height = -2;
            findViewById.setLayoutParams(layoutParams);
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(findViewById);
            bottomSheetBehavior.A(true);
            bottomSheetBehavior.H = true;
            bottomSheetBehavior.D(3);
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(0.35f);
            // -1 is opaque white in ARGB, so the navigation bar is white while the status bar
            // below becomes fully transparent.
            window.setNavigationBarColor(-1);
            // Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and 67108864 is
            // FLAG_TRANSLUCENT_STATUS. The window must draw the bar backgrounds and must not be
            // translucent for setStatusBarColor to take effect.
            window.addFlags(Integer.MIN_VALUE);
            window.clearFlags(67108864);
            window.setStatusBarColor(0);
            int sdk = Build.VERSION.SDK_INT;
            // On API 29 and above, WindowInsetsHelper.prepare and restore bracket the first
            // appearance call. The same SDK check guards both calls, so they stay paired.
            if (sdk >= 29) {
                WindowInsetsHelper.prepare(window);
            }
            window.getDecorView();
            int sdk1 = Build.VERSION.SDK_INT;
            (sdk1 >= 35 ? new p0.e1_2(window)
                    : sdk1 >= 30 ? new p0.d1_2(window) : sdk1 >= 26 ? new p0.b1_2(window) : new p0.a1_2(window)).X(true);
            if (sdk >= 29) {
                WindowInsetsHelper.restore(window);
            }
            window.getDecorView();
            int sdk2 = Build.VERSION.SDK_INT;
            (sdk2 >= 35 ? new p0.e1_2(window)
                    : sdk2 >= 30 ? new p0.d1_2(window) : sdk2 >= 26 ? new p0.b1_2(window) : new p0.a1_2(window)).W(true);
        }
    }
}
