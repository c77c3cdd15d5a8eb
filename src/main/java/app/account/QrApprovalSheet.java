/*
 * Builds, in code, the content of a sheet (an e_2 using the QrApprovalBottomSheetTheme style) for
 * approving a QR or device-code sign-in, and swaps its body between an approval prompt, a loading
 * indicator and result states. The constructor lays out a fixed header with a centred title and a
 * round close button, plus a contentLayout that every show method empties and refills through
 * addContentView, createMessageView and createButton. setBusy, called first by each show method,
 * decides whether the user can close the sheet. deviceCodeMode, fixed at construction, picks which
 * texts showState uses.
 */
package app.account;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.s_2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.galmevex.android.client.auth.QrDotsLoadingView;
import org.pelletix.android.client.R;

import kotlin.Unit;
import vg.g_2;
import w8.e_2;
import wd.a_2;
import xd.k_2;

public final class QrApprovalSheet {
    /**
     * Fill colour of primary buttons and text colour of secondary ones.
     */
    public final int accentColor;
    public final Activity activity;
    public final a_2 callback;
    public final ImageButton closeButton;
    /**
     * Mirrors the last value passed to setBusy; while true the user cannot cancel the sheet.
     */
    public boolean busy;
    public final boolean deviceCodeMode;
    public boolean dismissed;
    public final LinearLayout contentLayout;
    public final e_2 sheet;
    public final TextView titleView;

    public QrApprovalSheet(Activity activity, boolean deviceCodeMode, a_2 action) {
        k_2.f(activity, "activity");
        this.activity = activity;
        this.deviceCodeMode = deviceCodeMode;
        this.callback = action;
        this.accentColor = Color.rgb(0, 122, 255);
        this.sheet = new e_2(activity, R.style.QrApprovalBottomSheetTheme);
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(1);
        linearLayout.setBackgroundColor(-1);
        // The white rounded GradientDrawable replaces the plain background colour set just above,
        // giving the card 20dp corners.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(-1);
        gradientDrawable.setCornerRadius(dp(20));
        linearLayout.setBackground(gradientDrawable);
        this.titleView = new TextView(activity);
        this.contentLayout = new LinearLayout(activity);
        this.closeButton = new ImageButton(activity);
        FrameLayout frameLayout = new FrameLayout(activity);
        TextView textView = this.titleView;
        textView.setTextSize(17.0f);
        textView.setTypeface(Typeface.create("sans-serif-medium", 0));
        textView.setGravity(17);
        textView.setTextColor(-16777216);
        textView.setMaxLines(2);
        // The title spans the header at 44dp tall and centred, with 64dp margins on both sides so
        // its two lines stay clear of the close target, which ends 12 + 44 = 56dp from the start
        // edge.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, dp(44), 17);
        layoutParams.setMarginStart(dp(64));
        layoutParams.setMarginEnd(dp(64));
        frameLayout.addView(textView, layoutParams);
        FrameLayout frameLayout2 = new FrameLayout(activity);
        ImageButton imageButton = this.closeButton;
        imageButton.setContentDescription(activity.getString(R.string.ui_cancel));
        imageButton.setImageResource(R.drawable.ic_modal_close);
        imageButton.setImageTintList(ColorStateList.valueOf(-1));
        imageButton.setPadding(0, 0, 0, 0);
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setShape(1);
        gradientDrawable2.setColor(Color.rgb(142, 142, 147));
        imageButton.setBackground(gradientDrawable2);
        // Both the 24dp button and its 44dp frame get a SheetClickListener, with indices 0 and 1,
        // so taps just outside the small circle still land on the frame.
        imageButton.setOnClickListener(new DismissOnClickListener(this, 0));
        frameLayout2.addView(imageButton, new FrameLayout.LayoutParams(dp(24), dp(24), 17));
        frameLayout2.setOnClickListener(new DismissOnClickListener(this, 1));
        // Gravity 8388627 places the 44dp close target at the start edge, centred vertically, 12dp
        // in from the start of the 60dp header.
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(dp(44), dp(44), 8388627);
        layoutParams2.setMarginStart(dp(12));
        frameLayout.addView(frameLayout2, layoutParams2);
        linearLayout.addView(frameLayout, new LinearLayout.LayoutParams(-1, dp(60)));
        LinearLayout contentLayout = this.contentLayout;
        contentLayout.setOrientation(1);
        contentLayout.setPadding(dp(24), 0, dp(24), dp(24));
        linearLayout.addView(contentLayout, new LinearLayout.LayoutParams(-1, -2));
        // The outer frame adds an 8dp inset at the sides and bottom around the rounded card before
        // it becomes the sheet's content.
        FrameLayout frameLayout3 = new FrameLayout(activity);
        frameLayout3.setPadding(dp(8), 0, dp(8), dp(8));
        frameLayout3.addView(linearLayout, new FrameLayout.LayoutParams(-1, -2));
        this.sheet.setContentView(frameLayout3);
        // The callback runs only if the sheet closed without being marked dismissed (same as DismissAction kind 0).
        this.sheet.setOnDismissListener(dialog -> {
            if (!this.dismissed) {
                this.callback.c();
            }
        });
        this.sheet.setOnShowListener(new BottomSheetShowListener(this));
    }

    /**
     * Appends a full-width child to contentLayout; for example 48 becomes dp(48), while -2 is
     * passed through unchanged.
     */
    public final void addContentView(View view, int heightDp) {
        int height;
        LinearLayout.LayoutParams layoutParams;
        // Negative values are layout constants such as WRAP_CONTENT
        if (heightDp >= 0) {
            height = dp(heightDp);
        } else {
            height = heightDp;
        }
        layoutParams = new LinearLayout.LayoutParams(-1, height);
        LinearLayout linearLayout = this.contentLayout;
        // Only children after the first get a 16dp top margin, so after a show method's
        // removeAllViews the first item sits directly under the header.
        if (linearLayout.getChildCount() > 0) {
            layoutParams.topMargin = dp(16);
        }
        linearLayout.addView(view, layoutParams);
    }

    /**
     * Primary buttons get white text on an accent fill, secondary ones accent text on a
     * transparent fill (colour 0); both get 10dp corners.
     */
    public final AppCompatButton createButton(int textRes, boolean primary, a_2 action) {
        AppCompatButton appCompatButton = new AppCompatButton(this.activity, null);
        appCompatButton.setText(textRes);
        appCompatButton.setAllCaps(false);
        appCompatButton.setTextSize(17.0f);
        int accent = this.accentColor;
        int textColor = -1;
        if (!primary) {
            textColor = accent;
        }
        appCompatButton.setTextColor(textColor);
        appCompatButton.setTypeface(Typeface.create("sans-serif-medium", 0));
        // Both tint lists are cleared so the AppCompat background tint does not recolour the
        // GradientDrawable set below.
        appCompatButton.setBackgroundTintList(null);
        appCompatButton.setSupportBackgroundTintList(null);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(!primary ? 0 : accent);
        gradientDrawable.setCornerRadius(dp(10));
        appCompatButton.setBackground(gradientDrawable);
        // Zero elevation and no state list animator drop the raised look, and zero minimum heights
        // let the 48dp height from addContentView decide the size.
        appCompatButton.setElevation(0.0f);
        appCompatButton.setStateListAnimator(null);
        appCompatButton.setMinimumHeight(0);
        appCompatButton.setMinHeight(0);
        appCompatButton.setOnClickListener(new CallbackClickListener(2, action));
        return appCompatButton;
    }

    /**
     * Scales by display density and truncates toward zero: at density 2.625, dp(44) is 115.5 and
     * becomes 115.
     */
    public final int dp(int value) {
        return (int) (value * this.activity.getResources().getDisplayMetrics().density);
    }

    public final TextView createMessageView(String text) {
        TextView textView = new TextView(this.activity);
        textView.setText(text);
        textView.setTextSize(17.0f);
        textView.setTextColor(Color.rgb(28, 28, 30));
        textView.setGravity(17);
        textView.setPadding(0, dp(4), 0, dp(4));
        return textView;
    }

    public final void setBusy(boolean busy) {
        this.busy = busy;
        boolean enabled = !busy;
        this.closeButton.setEnabled(enabled);
        e_2 dialog = this.sheet;
        dialog.setCancelable(enabled);
        dialog.setCanceledOnTouchOutside(enabled);
        View findViewById = dialog.findViewById(R.id.design_bottom_sheet);
        if (findViewById != null) {
            BottomSheetBehavior.from(findViewById).setDraggable(enabled);
        }
    }

    /**
     * Always resets busy to false, so a lock left by showLoading(true) is lifted when the prompt
     * appears.
     */
    public final void showApproval(String device, a_2 allowAction, a_2 denyAction) {
        k_2.f(device, "device");
        setBusy(false);
        TextView textView = this.titleView;
        textView.setText(R.string.auth_qr_approve_title);
        LinearLayout linearLayout = this.contentLayout;
        linearLayout.removeAllViews();
        // When g_2.z0(device) is true the message shows an em dash in place of the device text.
        if (g_2.z0(device)) {
            device = "\u2014";
        }
        addContentView(createMessageView(device), -2);
        // Allow is the primary button and Deny the secondary one; both are 48dp tall and stacked
        // under the device text with 16dp gaps.
        addContentView(createButton(R.string.qr_sheet_allow, true, allowAction), 48);
        addContentView(createButton(R.string.qr_sheet_deny, false, denyAction), 48);
    }

    /**
     * Unlike the other show methods it passes busy through, so callers choose whether the sheet is
     * locked while a 24dp QrDotsLoadingView is shown in a 52dp-tall frame.
     */
    public final void showLoading(boolean busy) {
        setBusy(busy);
        TextView textView = this.titleView;
        textView.setText(R.string.auth_qr_approve_title);
        LinearLayout linearLayout = this.contentLayout;
        linearLayout.removeAllViews();
        FrameLayout frameLayout = new FrameLayout(this.activity);
        QrDotsLoadingView qrDotsLoadingView = new QrDotsLoadingView(this.activity, null);
        frameLayout.addView(qrDotsLoadingView, new FrameLayout.LayoutParams(dp(24), dp(24), 17));
        addContentView(frameLayout, 52);
    }

    /**
     * Maps the state by ordinal, so reordering the ApprovalState constants changes which texts
     * appear. Title and message are chosen in separate passes, ordinals 2 and 3 use the same
     * message in both modes, and any ordinal above 3 throws s_2.
     */
    public final void showState(ApprovalState approvalState) {
        int titleRes;
        int messageRes;
        setBusy(false);
        TextView textView = this.titleView;
        int ordinal = approvalState.ordinal();
        // Example: ordinal 1 in QR mode gives qr_sheet_expired_title with
        // qr_sheet_expired_message; in device-code mode it gives auth_device_code_title with
        // auth_device_code_expired.
        if (ordinal == 0) {
            if (this.deviceCodeMode) {
                titleRes = R.string.auth_device_code_invalid_title;
            } else {
                titleRes = R.string.auth_scan_failed;
            }
        } else if (ordinal == 1) {
            if (this.deviceCodeMode) {
                titleRes = R.string.auth_device_code_title;
            } else {
                titleRes = R.string.qr_sheet_expired_title;
            }
        } else if (ordinal == 2) {
            if (this.deviceCodeMode) {
                titleRes = R.string.auth_device_code_check_failed;
            } else {
                titleRes = R.string.qr_sheet_transport_title;
            }
        } else if (ordinal == 3) {
            if (this.deviceCodeMode) {
                // In device-code mode ordinal 3 uses auth_sign_in_again as both title and message.
                titleRes = R.string.auth_sign_in_again;
            } else {
                titleRes = R.string.auth_scan_failed;
            }
        } else {
            throw new s_2(14, (byte) 0);
        }
        textView.setText(titleRes);
        LinearLayout linearLayout = this.contentLayout;
        linearLayout.removeAllViews();
        int ordinal2 = approvalState.ordinal();
        if (ordinal2 == 0) {
            if (this.deviceCodeMode) {
                messageRes = R.string.auth_device_code_invalid;
            } else {
                messageRes = R.string.qr_sheet_invalid_message;
            }
        } else if (ordinal2 == 1) {
            if (this.deviceCodeMode) {
                messageRes = R.string.auth_device_code_expired;
            } else {
                messageRes = R.string.qr_sheet_expired_message;
            }
        } else if (ordinal2 == 2) {
            messageRes = R.string.qr_sheet_transport_message;
        } else if (ordinal2 == 3) {
            messageRes = R.string.auth_sign_in_again;
        } else {
            throw new s_2(14, (byte) 0);
        }
        String string = this.activity.getString(messageRes);
        k_2.e(string, "getString(...)");
        addContentView(createMessageView(string), -2);
        // The single confirm button is primary and only dismisses the sheet, which runs the dismiss
        // listener and so the constructor's callback.
        addContentView(createButton(R.string.qr_sheet_confirm, true, () -> {
            this.sheet.dismiss();
            return Unit.INSTANCE;
        }), 48);
    }
}
