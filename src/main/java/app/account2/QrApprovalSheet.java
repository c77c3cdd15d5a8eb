/*
 * Builds a rounded bottom-sheet card in code and swaps its body between three states: a loading
 * spinner, an allow/deny prompt for a named device, and an error message with one confirm button.
 * Each show method first calls setBusy, which locks or unlocks the ways of closing the sheet. It
 * then clears contentLayout and rebuilds it through addRow, so only one state's rows are ever
 * present. Whichever way the dialog closes, the dismiss listener marks dismissed and invokes the
 * callback given to the constructor.
 */
package app.account2;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import callback.ActionCallback;
import core.Unit;
import org.galmevex.android.client.auth.QrDotsLoadingView;
import org.pelletix.android.client.R;
import text.StringUtils;
import ui.SheetDialog;

public final class QrApprovalSheet {
    /**
     * Fills the allow button's background and colours the deny button's text.
     */
    public final int accentColor;

    public final Activity activity;
    public final ActionCallback listener;
    public final SheetDialog dialog;
    public final LinearLayout contentLayout;

    public final TextView titleView;
    public final ImageButton closeButton;
    public boolean busy;
    public boolean dismissed;

    public QrApprovalSheet(Activity activity, ActionCallback listener) {
        this.activity = activity;
        this.listener = listener;
        accentColor = Color.rgb(0, 122, 255);
        dialog = new SheetDialog(activity, R.style.QrApprovalBottomSheetTheme);
        var card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        var background = new android.graphics.drawable.GradientDrawable();
        background.setColor(Color.WHITE);
        // The white card has 20dp rounded corners; the container padding below keeps those corners
        // visible inside the sheet.
        background.setCornerRadius(dp(20));
        card.setBackground(background);
        titleView = new TextView(activity);
        titleView.setTextSize(17);
        titleView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        titleView.setMaxLines(2);
        contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(dp(24), 0, dp(24), dp(24));
        closeButton = new ImageButton(activity);
        var header = new FrameLayout(activity);
        // The title spans the header but keeps 64dp margins on both sides, so a title of up to two
        // lines never runs under the close target on the left, which takes 12dp margin plus 44dp
        // width.
        var titleParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(44), Gravity.CENTER);
        titleParams.setMarginStart(dp(64));
        titleParams.setMarginEnd(dp(64));
        header.addView(titleView, titleParams);
        // The 24dp round icon button sits centred in a 44dp container that also dismisses on tap,
        // so the touch area is larger than the icon.
        var closeContainer = new FrameLayout(activity);
        closeButton.setContentDescription(activity.getString(R.string.ui_cancel));
        closeButton.setImageResource(R.drawable.ic_modal_close);
        closeButton.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        closeButton.setPadding(0, 0, 0, 0);
        var closeBg = new android.graphics.drawable.GradientDrawable();
        closeBg.setShape(android.graphics.drawable.GradientDrawable.OVAL);
        closeBg.setColor(Color.rgb(142, 142, 147));
        closeButton.setBackground(closeBg);
        closeButton.setOnClickListener(_ -> dialog.dismiss());
        closeContainer.addView(closeButton,
                new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.CENTER));
        closeContainer.setOnClickListener(_ -> dialog.dismiss());
        var closeParams = new FrameLayout.LayoutParams(
                dp(44), dp(44), Gravity.START | Gravity.CENTER_VERTICAL);
        closeParams.setMarginStart(dp(12));
        header.addView(closeContainer, closeParams);

        card.addView(header, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(60)));
        card.addView(contentLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        var container = new FrameLayout(activity);
        container.setPadding(dp(8), 0, dp(8), dp(8));
        container.addView(card, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(container);

        // Runs for every kind of close: the close button or its container, back or outside cancel
        // when allowed, and the error state's confirm button, so the callback cannot tell them
        // apart.
        dialog.setOnDismissListener(_ -> {
            dismissed = true;
            listener.invoke();
        });
        // The bottom-sheet view only exists once the dialog is shown, so its behaviour is adjusted
        // here; if the view is not found, the behaviour keeps its defaults.
        dialog.setOnShowListener(_ -> {
            var bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet == null) return;
            var behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.I = !busy;
            behavior.P = true;
            behavior.Y = false;
            behavior.X = 1;
            behavior.S(0);
        });
    }

    /**
     * The caller decides whether loading locks the sheet; showApproval and showError both call
     * setBusy(false) and unlock it again.
     */
    public final void showLoading(boolean busy) {
        setBusy(busy);

        titleView.setText(R.string.auth_qr_approve_title);
        contentLayout.removeAllViews();
        var progressBox = new FrameLayout(activity);
        progressBox.addView(new QrDotsLoadingView(activity, null),
                new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.CENTER));
        // 52 is in dp; addRow converts it to pixels.
        addRow(progressBox, 52);
    }

    public final void showApproval(String device,
                                   ApprovalResultAction approve,
                                   ApprovalResultAction deny) {
        setBusy(false);

        titleView.setText(R.string.auth_qr_approve_title);
        contentLayout.removeAllViews();
        // A null or blank device name is shown as an em dash rather than as an empty row.
        addRow(createMessageView(StringUtils.isBlank(device)
                ? "\u2014" : device), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Allow is filled with the accent colour and deny is text only; both just invoke their
        // action, so the sheet stays open unless that action closes it.
        addRow(createButton(R.string.qr_sheet_allow, true, approve), 48);
        addRow(createButton(R.string.qr_sheet_deny, false, deny), 48);
    }

    public final void showError(CredentialError kind) {
        setBusy(false);

        // Both switches cover every CredentialError constant, so a new constant needs a case in
        // each; SIGN_IN_REQUIRED and INVALID share the scan-failed title but get different
        // messages.
        titleView.setText(switch (kind) {
            case CredentialError.SIGN_IN_REQUIRED -> R.string.auth_scan_failed;
            case CredentialError.EXPIRED -> R.string.qr_sheet_expired_title;
            case CredentialError.INVALID -> R.string.auth_scan_failed;
            case CredentialError.TRANSPORT -> R.string.qr_sheet_transport_title;
        });
        contentLayout.removeAllViews();
        addRow(createMessageView(activity.getString(switch (kind) {
            case CredentialError.SIGN_IN_REQUIRED -> R.string.auth_sign_in_again;
            case CredentialError.EXPIRED -> R.string.qr_sheet_expired_message;
            case CredentialError.INVALID -> R.string.qr_sheet_invalid_message;
            case CredentialError.TRANSPORT -> R.string.qr_sheet_transport_message;
        })), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Confirm only dismisses, which in turn runs the dismiss listener and the constructor's
        // callback.
        addRow(createButton(R.string.qr_sheet_confirm, true, () -> {
            dialog.dismiss();
            return Unit.INSTANCE;
        }), 48);
    }

    public final TextView createMessageView(String text) {
        var view = new TextView(activity);
        view.setText(text);
        view.setTextSize(17);
        view.setTextColor(Color.rgb(28, 28, 30));
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, dp(4), 0, dp(4));
        return view;
    }

    /**
     * Both background tints, the elevation and the state-list animator are cleared, so the plain
     * GradientDrawable shows without AppCompat tinting or shadow. Zero minimum heights let the row
     * height from addRow decide the size.
     */
    public final AppCompatButton createButton(int text, boolean filled, ActionCallback action) {
        var button = new AppCompatButton(activity, null);
        button.setText(text);
        button.setAllCaps(false);
        button.setTextSize(17);
        button.setTextColor(filled ? Color.WHITE : accentColor);
        button.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        button.setBackgroundTintList(null);
        button.setSupportBackgroundTintList(null);
        var background = new android.graphics.drawable.GradientDrawable();
        background.setColor(filled ? accentColor : Color.TRANSPARENT);
        background.setCornerRadius(dp(10));
        button.setBackground(background);
        button.setElevation(0);
        button.setStateListAnimator(null);
        button.setMinimumHeight(0);
        button.setMinHeight(0);
        button.setOnClickListener(_ -> action.invoke());
        return button;
    }

    /**
     * Non-negative heights are dp and are converted; negative values such as WRAP_CONTENT pass
     * through unchanged. Every row after the first gets a 16dp top margin, so gaps appear only
     * between rows. At density 3, for example, a 48 row is 144px tall with a 48px gap above it.
     */
    public final void addRow(View view, int height) {
        var params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height >= 0 ? dp(height) : height);
        if (contentLayout.getChildCount() > 0) params.topMargin = dp(16);
        contentLayout.addView(view, params);
    }

    public final void setBusy(boolean busy) {
        this.busy = busy;
        boolean intercept = !busy;
        closeButton.setEnabled(intercept);
        ((View) closeButton.getParent()).setEnabled(intercept);
        dialog.setCancelable(intercept);
        dialog.setCanceledOnTouchOutside(intercept);
        var bottomSheet = dialog.findViewById(
                R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior
                    .from(bottomSheet).I = intercept;
        }
    }

    /**
     * Multiplies by the display density and truncates toward zero; 20dp at density 2.625 is 52.5,
     * which becomes 52.
     */
    public final int dp(int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density);
    }

}
