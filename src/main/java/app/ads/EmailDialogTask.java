/*
 * Builds the email dialog in code on the UI thread and shows it. It has a link mode and a
 * confirmation mode: a title, body, optional address, input with error and success labels, a
 * submit button and two remind-later buttons. The dialog is stored in EmailBindManager.bindDialog,
 * which blocks a second dialog while one is showing. It is shown only if the activity is alive and
 * focused, the stored "userid" matches, and the cooldown store allows the email prompt. The show
 * is then recorded, and a failed show is rolled back.
 */
package app.ads;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.internal.ads.g20;

import androidx.core.text.BidiFormatter;
import androidx.core.text.TextDirectionHeuristicsCompat;

import java.util.LinkedHashSet;

import app.core.EmailBindClickListener;
import app.core.EmailDismissListener;
import org.galmevex.android.client.ui.HomeActivity;
import org.pelletix.android.client.R;

public final class EmailDialogTask implements Runnable {
    public final HomeActivity activity;
    /**
     * Holds the constructor's version argument; run() uses it as the user id for the listeners,
     * the prefs comparison and the cooldown keys.
     */
    public final int isKeyUpdateOptional;
    /**
     * True selects the confirmation texts and false the link texts.
     */
    public final boolean mode;
    /**
     * In confirmation mode a non-zero value suppresses the dialog unless showAdPlaceholderText is
     * set.
     */
    public final int showHomeActivity;
    public final String email;
    public final boolean showAdPlaceholderText;

    public EmailDialogTask(HomeActivity activity, int version, boolean isKeyUpdateOptional, int sequence, String sessionKey, boolean showErrorAlert) {
        LinkedHashSet seenEmails = EmailBindManager.seenEmails;
        this.activity = activity;
        this.isKeyUpdateOptional = version;
        this.mode = isKeyUpdateOptional;
        this.showHomeActivity = sequence;
        this.email = sessionKey;
        this.showAdPlaceholderText = showErrorAlert;
    }

    @Override
    public void run() {
        LinkedHashSet seenEmails = EmailBindManager.seenEmails;
        Log.d("EmailBindManager", "showEmailDialog on UI thread");
        HomeActivity homeActivity = activity;
        Dialog dialog = EmailBindManager.bindDialog;
        // Only one email dialog at a time: a visible one makes this run return without building
        // anything.
        if (dialog != null && dialog.isShowing()) {
            Log.d("EmailBindManager", "showEmailDialog: another email dialog is already visible, skip");
            return;
        }
        String title;
        if (!mode) {
            title = homeActivity.getString(R.string.email_link_title);
        } else {
            // In link mode these two fields are ignored.
            if (showHomeActivity != 0 && !showAdPlaceholderText) {
                return;
            }
            title = homeActivity.getString(R.string.email_confirm_title);
        }
        String body = mode ? homeActivity.getString(R.string.email_confirm_body)
                : homeActivity.getString(R.string.email_link_body);
        String mainAction = mode ? homeActivity.getString(R.string.email_send_confirmation)
                : homeActivity.getString(R.string.email_link_now);

        LinearLayout root = new LinearLayout(homeActivity);
        // Orientation 1 is vertical, so the views stack in the order they are added.
        root.setOrientation(1);
        root.setPadding(EmailBindManager.dpToPx(homeActivity, 24),
                EmailBindManager.dpToPx(homeActivity, 24),
                EmailBindManager.dpToPx(homeActivity, 24),
                EmailBindManager.dpToPx(homeActivity, 16));
        GradientDrawable rootBg = new GradientDrawable();
        rootBg.setCornerRadius(EmailBindManager.dpToPx(homeActivity, 16));
        rootBg.setColor(-1);
        root.setBackground(rootBg);

        TextView icon = new TextView(homeActivity);
        icon.setText("\u2709\ufe0f");
        icon.setTextSize(44.0f);
        icon.setGravity(17);
        // Value 2 hides the decorative icon from accessibility services.
        icon.setImportantForAccessibility(2);
        root.addView(icon);
        root.addView(EmailBindManager.createSpacer(homeActivity, 14));

        TextView titleTv = new TextView(homeActivity);
        titleTv.setText(title);
        titleTv.setTextSize(17.0f);
        titleTv.setTextColor(Color.parseColor("#202124"));
        titleTv.setTypeface(Typeface.DEFAULT_BOLD);
        titleTv.setGravity(17);
        titleTv.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        root.addView(titleTv);
        root.addView(EmailBindManager.createSpacer(homeActivity, 8));

        TextView bodyTv = new TextView(homeActivity);
        bodyTv.setText(body);
        bodyTv.setTextSize(14.0f);
        bodyTv.setTextColor(Color.parseColor("#5F6368"));
        bodyTv.setGravity(17);
        root.addView(bodyTv);
        root.addView(EmailBindManager.createSpacer(homeActivity, 16));

        // An empty email skips the address line and its spacer.
        if (email.length() > 0) {
            TextView emailTv = new TextView(homeActivity);
            // Layout direction 1 is right-to-left. The address is wrapped for the UI direction so
            // it keeps its own character order inside mixed-direction text.
            boolean isRtl = homeActivity.getResources().getConfiguration().getLayoutDirection() == 1;
            emailTv.setText(BidiFormatter.getInstance(isRtl).unicodeWrap(email, TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR));
            emailTv.setTextSize(13.0f);
            emailTv.setTextColor(Color.parseColor("#1A73E8"));
            emailTv.setGravity(17);
            root.addView(emailTv);
            root.addView(EmailBindManager.createSpacer(homeActivity, 4));
        }

        EditText input = new EditText(homeActivity);
        input.setHint(mode ? homeActivity.getString(R.string.email_new_optional)
                : homeActivity.getString(R.string.email_enter_address));
        // Input type 33 is the text class with the email-address variation, which selects an email
        // keyboard.
        input.setInputType(33);
        // Direction 3 forces left-to-right entry even when the layout is right-to-left.
        input.setTextDirection(3);
        input.setTextSize(14.0f);
        input.setTextColor(Color.parseColor("#202124"));
        input.setHintTextColor(Color.parseColor("#9AA0A6"));
        GradientDrawable inputBg = new GradientDrawable();
        inputBg.setShape(0);
        inputBg.setCornerRadius(EmailBindManager.dpToPx(homeActivity, 8));
        inputBg.setColor(-1);
        inputBg.setStroke(EmailBindManager.dpToPx(homeActivity, 1), Color.parseColor("#DADCE0"));
        input.setBackground(inputBg);
        input.setPadding(
                EmailBindManager.dpToPx(homeActivity, 12),
                EmailBindManager.dpToPx(homeActivity, 10),
                EmailBindManager.dpToPx(homeActivity, 12),
                EmailBindManager.dpToPx(homeActivity, 10));
        input.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        // Red (-65536) and hidden (8 is GONE) at first. It is handed to the text watcher and the
        // submit listener, which control it.
        TextView errorTv = new TextView(homeActivity);
        errorTv.setTextSize(12.0f);
        errorTv.setTextColor(-65536);
        errorTv.setVisibility(8);
        errorTv.setText(homeActivity.getString(R.string.email_enter_address));
        root.addView(input);
        input.addTextChangedListener(new VisibilityTextWatcher(0, errorTv));
        root.addView(errorTv);

        // Hidden at first and handed to the submit listener.
        TextView successTv = new TextView(homeActivity);
        successTv.setTextSize(13.0f);
        successTv.setTextColor(Color.parseColor("#1E8E3E"));
        successTv.setGravity(17);
        successTv.setVisibility(8);
        successTv.setText(homeActivity.getString(R.string.email_sent));
        root.addView(successTv);
        root.addView(EmailBindManager.createSpacer(homeActivity, 12));

        Button submitBtn = new Button(homeActivity);
        submitBtn.setText(mainAction);
        submitBtn.setTextSize(15.0f);
        submitBtn.setTextColor(-1);
        GradientDrawable submitBg = new GradientDrawable();
        submitBg.setCornerRadius(EmailBindManager.dpToPx(homeActivity, 8));
        submitBg.setColor(Color.parseColor("#1A73E8"));
        submitBtn.setBackground(submitBg);
        submitBtn.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        submitBtn.setMinHeight(EmailBindManager.dpToPx(homeActivity, 48));

        AlertDialog.Builder builder = new AlertDialog.Builder(homeActivity);
        ScrollView scrollView = new ScrollView(homeActivity);
        scrollView.addView(root);
        // Non-cancelable, so only the dialog's own buttons close it, never back or an outside tap.
        AlertDialog dialog2 = builder.setView(scrollView).setCancelable(false).create();
        Window window = dialog2.getWindow();
        if (window != null) {
            // A transparent window background lets the rounded white root background show its
            // corners.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Stored before the show checks. A dialog that is never shown reports isShowing false, so
        // it does not block later runs.
        EmailBindManager.bindDialog = dialog2;

        int userIdRef = isKeyUpdateOptional;
        dialog2.setOnDismissListener(new EmailDismissListener(dialog2, homeActivity, userIdRef));

        submitBtn.setOnClickListener(new EmailBindClickListener(input, mode, submitBtn, homeActivity, dialog2, userIdRef, errorTv, successTv));
        root.addView(submitBtn);
        root.addView(EmailBindManager.createSpacer(homeActivity, 8));

        String remindLater7 = homeActivity.getString(R.string.email_remind_7);
        View remindBtn7 = EmailBindManager.createActionButton(remindLater7, homeActivity);
        // The last argument, 0 here and 1 below, selects which remind-later action the listener
        // performs.
        remindBtn7.setOnClickListener(new DialogActionListener(homeActivity, userIdRef, dialog2, 0));
        root.addView(remindBtn7);

        String remindLater15 = homeActivity.getString(R.string.email_remind_15);
        View remindBtn15 = EmailBindManager.createActionButton(remindLater15, homeActivity);
        remindBtn15.setOnClickListener(new DialogActionListener(homeActivity, userIdRef, dialog2, 1));
        root.addView(remindBtn15);

        boolean finishing = homeActivity.isFinishing();
        // When any of these checks fails, the dialog is built but never shown, and run() ends
        // without further effect.
        if (!finishing && !homeActivity.isDestroyed() && homeActivity.hasWindowFocus()
                && java.util.Objects.equals(AppSettings.getPrefString(homeActivity, "userid"), String.valueOf(userIdRef))) {
            g20 cooldownStore = VpnStateHolder.cooldownInstance.getCooldownStore(homeActivity);
            String userId = String.valueOf(userIdRef);
            PromptType emailPrompt = PromptType.EMAIL;
            // The dialog is shown only when the cooldown store's check returns true for this
            // prompt and user; the show is then recorded through f with 1.
            if (cooldownStore.a(emailPrompt, userId, true)) {
                try {
                    dialog2.show();
                    String userId2 = String.valueOf(userIdRef);
                    cooldownStore.f(emailPrompt, userId2, 1);
                    return;
                } catch (Exception e) {
                    // If show throws, the cooldown entry is reverted through d and bindDialog is
                    // cleared, so a later run can try again.
                    cooldownStore.d(emailPrompt, String.valueOf(userIdRef));
                    EmailBindManager.bindDialog = null;
                    Log.w("EmailBindManager", "Unable to present email dialog", e);
                    return;
                }
            }
        }
    }
}
