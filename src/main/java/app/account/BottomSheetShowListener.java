/*
 * Restyles the host's bottom sheet dialog each time it is shown. It makes the sheet container
 * transparent, sizes it to its content and opens it fully expanded with no collapsed step. It then
 * sets the window's dim, bar colours and flags, and applies helper classes chosen by API level.
 */
package app.account;

import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.pelletix.android.client.R;

import m.w0_2;
import p0.a1_2;
import p0.b1_2;
import p0.d1_2;
import p0.e1_2;
import w8.e_2;

public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    public final QrApprovalSheet host;

    public BottomSheetShowListener(QrApprovalSheet qrApprovalSheet) {
        this.host = qrApprovalSheet;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        e_2 sheetDialog = this.host.sheet;
        View findViewById = sheetDialog.findViewById(R.id.design_bottom_sheet);
        // If the container is not found, only the window settings below are applied.
        if (findViewById != null) {
            findViewById.setBackgroundColor(0);
            findViewById.setMinimumHeight(0);
            ViewGroup.LayoutParams layoutParams = findViewById.getLayoutParams();
            // -2 is WRAP_CONTENT, so together with fitToContents the sheet is only as tall as its
            // content.
            layoutParams.height = -2;
            findViewById.setLayoutParams(layoutParams);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(findViewById);
            behavior.setFitToContents(true);
            behavior.setSkipCollapsed(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        Window window = sheetDialog.getWindow();
        if (window != null) {
            window.setDimAmount(0.35f);
            // -1 is opaque white. The added flag lets the window draw system-bar backgrounds and
            // the cleared flag turns off translucent status, which setStatusBarColor needs in
            // order to take effect.
            window.setNavigationBarColor(-1);
            window.addFlags(Integer.MIN_VALUE);
            window.clearFlags(67108864);
            window.setStatusBarColor(0);
            if (Build.VERSION.SDK_INT >= 29) {
                w0_2.j(window);
            }
            window.getDecorView();
            (Build.VERSION.SDK_INT >= 35 ? new e1_2(window) : Build.VERSION.SDK_INT >= 30 ? new d1_2(window) : Build.VERSION.SDK_INT >= 26 ? new b1_2(window) : new a1_2(window)).F(true);
            if (Build.VERSION.SDK_INT >= 29) {
                w0_2.u(window);
            }
            window.getDecorView();
            (Build.VERSION.SDK_INT >= 35 ? new e1_2(window) : Build.VERSION.SDK_INT >= 30 ? new d1_2(window) : Build.VERSION.SDK_INT >= 26 ? new b1_2(window) : new a1_2(window)).E(true);
        }
    }
}
