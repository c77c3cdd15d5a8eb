/*
 * Builds the email link or confirm dialog for one user entirely in code and shows it on the UI
 * thread. The layout is a vertical card with an icon, title, body, the current address, an input,
 * hidden error and success lines, the main button and two reminder buttons. hasEmail picks the
 * link or confirm strings, and EmailBindClickListener, DialogClickListener and
 * EmailDismissListener carry the behaviour afterwards. The dialog is stored in
 * EmailBindManager.activeDialog so another run skips while it is showing. It is shown only when
 * the activity is alive and focused, the stored user still matches, and the EMAIL cooldown allows
 * it.
 */
package app.core;

import app.ads.AppSettings;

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

import com.google.android.gms.internal.ads.h20;

import org.galmevex.android.client.ui.HomeActivity;
import org.pelletix.android.client.R;
import ud.Intrinsics;

public final class EmailBindDialog implements Runnable {
    public final HomeActivity activity;
    public final int userId;
    public final boolean hasEmail;
    /**
     * Only read when hasEmail is true: a non-zero state suppresses the confirm dialog unless force
     * is set.
     */
    public final int state;
    public final String email;
    public final boolean force;

    public EmailBindDialog(HomeActivity activity, int userId, boolean hasEmail, int state, String email, boolean force) {
        this.activity = activity;
        this.userId = userId;
        this.hasEmail = hasEmail;
        this.state = state;
        this.email = email;
        this.force = force;
    }

    @Override
    public final void run() {
        Log.d("EmailBindManager", "showEmailDialog on UI thread");
        String email = this.email;
        // email must be non-null; an empty string only omits the address line.
        Intrinsics.checkNotNull(email);
        Dialog shownDialog = EmailBindManager.activeDialog;
        // Only a dialog that is actually showing blocks this run; a stored dialog that was never
        // shown or has closed does not.
        if (shownDialog != null && shownDialog.isShowing()) {
            Log.d("EmailBindManager", "showEmailDialog: another email dialog is already visible, skip");
            return;
        }

        int userId = this.userId;
        HomeActivity homeActivity = this.activity;
        boolean hasEmail = this.hasEmail;

        String title;
        if (!hasEmail) {
            title = homeActivity.getString(R.string.email_link_title);
        } else if (this.state != 0 && !this.force) {
            return;
        } else {
            title = homeActivity.getString(R.string.email_confirm_title);
        }
        Intrinsics.checkNotNull(title);
        String body;
        if (!hasEmail) {
            body = homeActivity.getString(R.string.email_link_body);
        } else {
            body = homeActivity.getString(R.string.email_confirm_body);
        }
        Intrinsics.checkNotNull(body);
        String buttonText;
        if (!hasEmail) {
            buttonText = homeActivity.getString(R.string.email_link_now);
        } else {
            buttonText = homeActivity.getString(R.string.email_send_confirmation);
        }
        Intrinsics.checkNotNull(buttonText);
        LinearLayout linearLayout = new LinearLayout(homeActivity);
        // Orientation 1 is vertical; padding is 24 dp on three sides and 16 dp at the bottom.
        linearLayout.setOrientation(1);
        linearLayout.setPadding(EmailBindManager.dpToPx(homeActivity, 24), EmailBindManager.dpToPx(homeActivity, 24), EmailBindManager.dpToPx(homeActivity, 24), EmailBindManager.dpToPx(homeActivity, 16));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(EmailBindManager.dpToPx(homeActivity, 16));
        // -1 is opaque white as an ARGB int.
        gradientDrawable.setColor(-1);
        linearLayout.setBackground(gradientDrawable);
        TextView textView = new TextView(homeActivity);
        // Envelope emoji with a variation selector, centered (gravity 17) and excluded from
        // accessibility (mode 2).
        textView.setText("✉\ufe0f");
        textView.setTextSize(44.0f);
        textView.setGravity(17);
        textView.setImportantForAccessibility(2);
        linearLayout.addView(textView);
        linearLayout.addView(EmailBindManager.createSpacer(homeActivity, 14));
        TextView textView2 = new TextView(homeActivity);
        textView2.setText(title);
        textView2.setTextSize(17.0f);
        textView2.setTextColor(Color.parseColor("#202124"));
        textView2.setTypeface(Typeface.DEFAULT_BOLD);
        textView2.setGravity(17);
        // -1 and -2 mean match-parent width and wrap-content height.
        textView2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        linearLayout.addView(textView2);
        linearLayout.addView(EmailBindManager.createSpacer(homeActivity, 8));
        TextView textView3 = new TextView(homeActivity);
        textView3.setText(body);
        textView3.setTextSize(14.0f);
        textView3.setTextColor(Color.parseColor("#5F6368"));
        textView3.setGravity(17);
        linearLayout.addView(textView3);
        linearLayout.addView(EmailBindManager.createSpacer(homeActivity, 16));
        // The address line and its 4 dp spacer are added only for a non-empty email; an empty
        // email leaves both out.
        if (email.length() > 0) {
            TextView textView4 = new TextView(homeActivity);
            boolean isRtl;
            // Layout direction 1 is right-to-left, which selects the e instance of n0.b_2 instead
            // of d before email is passed through it with n0.f_2.a.
            if (homeActivity.getResources().getConfiguration().getLayoutDirection() == 1) {
                isRtl = true;
            } else {
                isRtl = false;
            }
            n0.b_2 formatter;
            if (isRtl) {
                formatter = n0.b_2.e;
            } else {
                formatter = n0.b_2.d;
            }
            textView4.setText(formatter.d(email, n0.f_2.a).toString());
            textView4.setTextSize(13.0f);
            textView4.setTextColor(Color.parseColor("#1A73E8"));
            textView4.setGravity(17);
            linearLayout.addView(textView4);
            linearLayout.addView(EmailBindManager.createSpacer(homeActivity, 4));
        }
        EditText editText = new EditText(homeActivity);
        String hint;
        // The hint follows hasEmail: email_new_optional with an address on file,
        // email_enter_address without.
        if (hasEmail) {
            hint = homeActivity.getString(R.string.email_new_optional);
        } else {
            hint = homeActivity.getString(R.string.email_enter_address);
        }
        editText.setHint(hint);
        // Input type 33 is text with the email-address variation; text direction 3 keeps the
        // address left-to-right even in a right-to-left layout.
        editText.setInputType(33);
        editText.setTextDirection(3);
        editText.setTextSize(14.0f);
        editText.setTextColor(Color.parseColor("#202124"));
        editText.setHintTextColor(Color.parseColor("#9AA0A6"));
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setShape(0);
        gradientDrawable2.setCornerRadius(EmailBindManager.dpToPx(homeActivity, 8));
        gradientDrawable2.setColor(-1);
        gradientDrawable2.setStroke(EmailBindManager.dpToPx(homeActivity, 1), Color.parseColor("#DADCE0"));
        editText.setBackground(gradientDrawable2);
        editText.setPadding(EmailBindManager.dpToPx(homeActivity, 12), EmailBindManager.dpToPx(homeActivity, 10), EmailBindManager.dpToPx(homeActivity, 12), EmailBindManager.dpToPx(homeActivity, 10));
        editText.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        TextView textView5 = new TextView(homeActivity);
        textView5.setTextSize(12.0f);
        textView5.setTextColor(Color.RED);
        // The error line starts hidden (8 is GONE); EmailBindClickListener shows it when linking
        // is tried with an empty field.
        textView5.setVisibility(8);
        textView5.setText(homeActivity.getString(R.string.email_enter_address));
        linearLayout.addView(editText);
        editText.addTextChangedListener(new VisibilityWatcher(textView5, 0));
        linearLayout.addView(textView5);
        TextView textView6 = new TextView(homeActivity);
        textView6.setTextSize(13.0f);
        textView6.setTextColor(Color.parseColor("#1E8E3E"));
        textView6.setGravity(17);
        // The success line also starts hidden and is handed to EmailBindClickListener as
        // statusView.
        textView6.setVisibility(8);
        textView6.setText(homeActivity.getString(R.string.email_sent));
        linearLayout.addView(textView6);
        linearLayout.addView(EmailBindManager.createSpacer(homeActivity, 12));
        final Button button = new Button(homeActivity);
        button.setText(buttonText);
        button.setTextSize(15.0f);
        button.setTextColor(-1);
        GradientDrawable gradientDrawable3 = new GradientDrawable();
        gradientDrawable3.setCornerRadius(EmailBindManager.dpToPx(homeActivity, 8));
        gradientDrawable3.setColor(Color.parseColor("#1A73E8"));
        button.setBackground(gradientDrawable3);
        button.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        button.setMinHeight(EmailBindManager.dpToPx(homeActivity, 48));
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(homeActivity);
        ScrollView scrollView = new ScrollView(homeActivity);
        scrollView.addView(linearLayout);

        final AlertDialog dialog;
        // Not cancelable, so back presses and outside taps leave the dialog open.
        dialog = dialogBuilder.setView(scrollView).setCancelable(false).create();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(17170445);
        }

        // Stored before the show checks below, so activeDialog may refer to a dialog that is never
        // shown; the isShowing check at the top keeps that from blocking later runs.
        EmailBindManager.activeDialog = dialog;
        dialog.setOnDismissListener(new EmailDismissListener(dialog, homeActivity, userId));
        button.setOnClickListener(new EmailBindClickListener(editText, hasEmail, button, homeActivity, dialog, userId, textView5, textView6));
        linearLayout.addView(button);
        linearLayout.addView(EmailBindManager.createSpacer(homeActivity, 8));
        String remind7Text = homeActivity.getString(R.string.email_remind_7);
        Intrinsics.checkNotNullExpressionValue(remind7Text, "getString(...)");
        View remind7Button = EmailBindManager.createActionButton(remind7Text, homeActivity);
        // The reminder buttons share DialogClickListener and differ only by kind: 0 for
        // email_remind_7 and 1 for email_remind_15.
        remind7Button.setOnClickListener(new DialogClickListener(homeActivity, userId, dialog, 0));
        linearLayout.addView(remind7Button);
        String remind15Text = homeActivity.getString(R.string.email_remind_15);
        Intrinsics.checkNotNullExpressionValue(remind15Text, "getString(...)");
        View remind15Button = EmailBindManager.createActionButton(remind15Text, homeActivity);
        remind15Button.setOnClickListener(new DialogClickListener(homeActivity, userId, dialog, 1));
        linearLayout.addView(remind15Button);
        // Requires the activity to be neither finishing nor destroyed, to have window focus, and
        // the stored userid preference to equal this userId as a string; otherwise nothing is
        // shown.
        if (!homeActivity.isFinishing() && !homeActivity.isDestroyed() && homeActivity.hasWindowFocus() && Intrinsics.areEqual(AppSettings.getPrefString(homeActivity, "userid"), String.valueOf(userId))) {
            h20 promptCooldowns = VpnSessionManager.fallbackInstance.getPromptCooldowns(homeActivity);
            String userKey = String.valueOf(userId);
            FeedbackType feedbackType = FeedbackType.EMAIL;
            // The cooldown store's a gates the EMAIL prompt for this user. After a successful
            // show, f records it with 1. If show throws, d is called with the same key and
            // activeDialog is cleared.
            if (promptCooldowns.a(feedbackType, userKey, true)) {
                try {
                    dialog.show();
                    String shownUserId = String.valueOf(userId);
                    Intrinsics.checkNotNullParameter(shownUserId, "userId");
                    promptCooldowns.f(feedbackType, shownUserId, 1);
                } catch (Exception e) {
                    promptCooldowns.d(feedbackType, String.valueOf(userId));
                    EmailBindManager.activeDialog = null;
                    Log.w("EmailBindManager", "Unable to present email dialog", e);
                }
            }
        }
    }
}
