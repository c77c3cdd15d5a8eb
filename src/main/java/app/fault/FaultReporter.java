/*
 * Builds and shows a full-screen fault report dialog, and supplies helpers for its status text,
 * action buttons, mail link and two small JSON caches. showFaultDialog first gathers account,
 * version, device, locale and UTC time into one report text. It then builds the view tree in code:
 * a header with a close control, a scrolling column of intro, diagnostics note, description,
 * status and email fields, and a bottom panel holding the send and email buttons. Holders for a
 * request id, a message and a selected choice are created per dialog and handed to the click
 * listeners, together with the report text and the views those listeners update. Sizes are written
 * in dp and turned into pixels by dpToPx at the moment each view is built.
 */
package app.fault;

import app.ads.AppSettings;
import app.ads.ConnectFailure;
import app.ads.FaultReportClickListener;
import app.ads.ProbeManager;
import app.ads.VisibilityTextWatcher;
import kotlin.jvm.internal.Ref;
import androidx.core.view.WindowCompat;
import app.ui.InsetsPaddingListener;
import android.content.Intent;
import android.content.ActivityNotFoundException;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.pelletix.android.client.R;


public final class FaultReporter {

    /**
     * Icon width in the diagnostics row; its height is a separate 22 dp, so the icon box is not
     * square.
     */
    private static final int DIAG_IMG_SIZE_DP = 20;
    private static final int DIAG_IMG_MARGIN_END_DP = 8;
    /**
     * Top margin in dp that addPaddedRow applies whenever flag 0x10 is set, replacing the caller's
     * topMarginDp.
     */
    private static final int DIAG_ROW_TOP_PADDING_DP = 14;
    private static final int EMAIL_INPUT_HEIGHT_DP = 46;
    private static final int EMAIL_BUTTON_HEIGHT_DP = 44;

    /**
     * Minimum height of the description field; its row is given this plus 40 dp, i.e. 120 dp, as a
     * fixed height.
     */
    private static final int DESCRIPTION_INPUT_MIN_HEIGHT_DP = 80;

    private static final int BUTTON_HEIGHT_DP = 46;
    private static final int SEND_BUTTON_TOP_MARGIN_DP = 4;

    private static final int EMAIL_BUTTON_TOP_MARGIN_DP = 14;

    /**
     * Creates views and shows a Dialog, so it belongs on the activity's UI thread; each call
     * builds a new dialog with its own random request id.
     */
    public static void showFaultDialog(Activity activity, ConnectFailure reason) {
        xd.k_2.f(activity, "activity");
        // The account line prefers the saved username and falls back to the saved email under the
        // z0 test; every preference read treats null as an empty string.
        String stringB = AppSettings.getPrefString(activity, "username");
        String username = stringB == null ? "" : stringB;
        if (vg.g_2.z0(username)) {
            String stringB2 = AppSettings.getPrefString(activity, "email");
            username = stringB2 == null ? "" : stringB2;
        }
        String stringB3 = AppSettings.getPrefString(activity, "userid");
        String userId = stringB3 == null ? "" : stringB3;
        PackageInfo packageInfo;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Written as a throw so the compiler sees the branch end and treats packageInfo as
            // definitely assigned; sneakyThrow itself never returns.
            throw sneakyThrow(e);
        }
        // API 28 and above expose the long version code; older releases only have the int field.
        long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
        StringBuilder report = new StringBuilder();
        report.append("\n            Please describe what happened / 请描述遇到的问题：\n\n\n            ");
        try {
            report.append(ProbeManager.buildReportText());
        } catch (org.json.JSONException e) {
            throw sneakyThrow(e);
        }
        report.append("\n\n            --- App diagnostics / 应用诊断 ---\n            Scenario: ");
        report.append(reason.message);
        report.append("\n            Account: ");
        // Account values failing the same z0 check print a bilingual placeholder instead of a
        // blank; the account ID line below does the same.
        report.append(vg.g_2.z0(username) ? "Not available / 未获取" : username);
        report.append("\n            Account ID: ");
        report.append(vg.g_2.z0(userId) ? "Not available / 未获取" : userId);
        report.append("\n            Version: ");
        report.append(packageInfo.versionName);
        report.append(" (");
        report.append(versionCode);
        report.append(")\n            Platform: Android\n            OS: Android ");
        report.append(Build.VERSION.RELEASE);
        report.append(" (API ");
        report.append(Build.VERSION.SDK_INT);
        report.append(")\n            Device: ");
        report.append(Build.MANUFACTURER);
        report.append(' ');
        report.append(Build.MODEL);
        report.append("\n            User UUID: ");
        String stringB4 = AppSettings.getPrefString(activity, "uuid");
        report.append(stringB4 == null ? "" : stringB4);
        report.append("\n            IMEI (application identifier): ");
        report.append(AppSettings.getDeviceId(activity));
        report.append("\n            Device ID: ");
        report.append(AppSettings.getDeviceId(activity));
        report.append("\n            Language: ");
        report.append(Locale.getDefault().toLanguageTag());
        report.append("\n            Time: ");
        // Locale.ROOT keeps ASCII digits whatever the device locale is, and the UTC zone makes the
        // literal Z suffix accurate.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        report.append(simpleDateFormat.format(new Date()));
        report.append("\n        ");
        // The result of vg.h_2.e0 is what both the email and send listeners receive; it is fixed
        // when the dialog opens, so later preference changes do not reach it.
        String reportText = vg.h_2.e0(report.toString());

        // A no-action-bar Material theme is used so the dialog can later be stretched over the
        // whole window.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Material_Light_NoActionBar);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable rootBackground = new GradientDrawable();
        // -1 is opaque white as an ARGB int.
        rootBackground.setColor(-1);
        float cornerRadius = dpToPx(activity, 40);
        // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the two top corners are rounded.
        rootBackground.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0});
        root.setBackground(rootBackground);
        // Clipping to the outline makes child views respect the rounded top corners.
        root.setClipToOutline(true);

        // The rounded column sits inside a plain FrameLayout, which becomes the dialog content and
        // receives the inset handling after show().
        FrameLayout contentRoot = new FrameLayout(activity);
        contentRoot.addView(root, new FrameLayout.LayoutParams(-1, -1));

        FrameLayout header = new FrameLayout(activity);
        TextView title = new TextView(activity);
        title.setText(R.string.fault_form_button);
        title.setTextSize(17);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        // The medium weight (500) is created directly on API 28 and above, and from the
        // sans-serif-medium family name on older releases.
        Typeface mediumTypeface = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? Typeface.create(Typeface.DEFAULT, 500, false)
                : Typeface.create("sans-serif-medium", 0);
        title.setTypeface(mediumTypeface);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(-1, dpToPx(activity, 54), Gravity.TOP);
        titleParams.topMargin = dpToPx(activity, 20);
        titleParams.leftMargin = dpToPx(activity, 44);
        titleParams.rightMargin = dpToPx(activity, 44);
        header.addView(title, titleParams);

        // The close control is a clickable, focusable TextView drawing a multiplication sign in a
        // 44 dp circle (22 dp radius); screen readers read its content description.
        TextView close = new TextView(activity);
        close.setText("×");
        close.setTextSize(26);
        close.setGravity(Gravity.CENTER);
        close.setTextColor(Color.rgb(28, 28, 30));
        close.setContentDescription(activity.getString(R.string.app_notices_close));
        close.setClickable(true);
        close.setFocusable(true);
        GradientDrawable closeBackground = new GradientDrawable();
        closeBackground.setColor(-657931);
        closeBackground.setCornerRadius(dpToPx(activity, 22));
        close.setBackground(closeBackground);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(dpToPx(activity, 44), dpToPx(activity, 44), Gravity.TOP | Gravity.START);
        closeParams.setMarginStart(dpToPx(activity, 20));
        closeParams.topMargin = dpToPx(activity, 25);
        header.addView(close, closeParams);
        root.addView(header, new LinearLayout.LayoutParams(
                -1,
                dpToPx(activity, 74)));

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(dpToPx(activity, BUTTON_MARGIN_DP), dpToPx(activity, 18), dpToPx(activity, BUTTON_MARGIN_DP), dpToPx(activity, 12));
        ScrollView contentScroll = new ScrollView(activity);
        contentScroll.setFillViewport(false);
        contentScroll.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the scroll view all space left after the header and the
        // action panel, which keeps the buttons pinned at the bottom while the fields scroll.
        root.addView(contentScroll, new LinearLayout.LayoutParams(
                -1, 0, 1f));

        LinearLayout actionPanel = new LinearLayout(activity);
        actionPanel.setOrientation(LinearLayout.VERTICAL);
        actionPanel.setPadding(dpToPx(activity, BUTTON_MARGIN_DP), 0, dpToPx(activity, BUTTON_MARGIN_DP), dpToPx(activity, 12));
        root.addView(actionPanel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView intro = new TextView(activity);
        intro.setText(R.string.fault_startup_action);
        intro.setTextSize(15);
        intro.setTextColor(Color.rgb(138, 138, 142));

        LinearLayout diagnosticsRow = new LinearLayout(activity);
        diagnosticsRow.setOrientation(LinearLayout.HORIZONTAL);
        diagnosticsRow.setGravity(Gravity.TOP);
        ImageView diagnosticsIcon = new ImageView(activity);
        diagnosticsIcon.setImageResource(R.drawable.fault_diagnostics_shield);
        // The shield icon is decorative; screen readers skip it and read only the text beside it.
        diagnosticsIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                dpToPx(activity, DIAG_IMG_SIZE_DP),
                dpToPx(activity, 22));
        diagnosticsRow.addView(diagnosticsIcon, iconParams);
        TextView diagnostics = new TextView(activity);
        diagnostics.setText(R.string.fault_diagnostics_collected);
        diagnostics.setTextSize(13);
        diagnostics.setTextColor(Color.rgb(138, 138, 142));
        // Width 0 with weight 1 lets the text take the rest of the row and wrap, instead of
        // pushing past the icon.
        LinearLayout.LayoutParams textContainerParams = new LinearLayout.LayoutParams(0, -2, 1);
        textContainerParams.setMarginStart(dpToPx(activity, DIAG_IMG_MARGIN_END_DP));
        diagnosticsRow.addView(diagnostics, textContainerParams);

        EditText emailInput = new EditText(activity);
        emailInput.setHint(activity.getString(R.string.fault_contact_email));
        emailInput.setTextSize(17);
        emailInput.setSingleLine(true);
        emailInput.setTextColor(Color.BLACK);
        emailInput.setHintTextColor(Color.rgb(197, 197, 199));
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // The email field prefers the saved email and falls back to the saved username; a value
        // without "@", as judged by vg.g_2.p0, leaves the field empty so a non-address username is
        // not prefilled.
        String savedEmail = AppSettings.getPrefString(activity, "email");
        String email = savedEmail == null ? "" : savedEmail;
        if (vg.g_2.z0(email)) {
            String stringB5 = AppSettings.getPrefString(activity, "username");
            email = stringB5 == null ? "" : stringB5;
        }
        if (!vg.g_2.p0(email, "@", false)) {
            email = "";
        }
        emailInput.setText(email);
        emailInput.setPadding(dpToPx(activity, 7), 0, dpToPx(activity, 7), 0);
        GradientDrawable emailBackground = new GradientDrawable();
        emailBackground.setCornerRadius(dpToPx(activity, 6));
        emailBackground.setColor(Color.WHITE);
        emailBackground.setStroke(dpToPx(activity, 1), Color.LTGRAY);
        emailInput.setBackground(emailBackground);

        EditText descriptionInput = new EditText(activity);
        // The prefilled description depends on the reason: STARTUP gets one default text, and
        // every other reason gets the API one.
        descriptionInput.setText(reason == ConnectFailure.STARTUP ? R.string.fault_default_description : R.string.fault_default_api_description);
        descriptionInput.setGravity(Gravity.TOP);
        descriptionInput.setTextSize(17);
        descriptionInput.setTextColor(Color.BLACK);
        descriptionInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        descriptionInput.setMinimumHeight(dpToPx(activity, DESCRIPTION_INPUT_MIN_HEIGHT_DP));
        descriptionInput.setHorizontallyScrolling(false);
        descriptionInput.setPadding(dpToPx(activity, 5), dpToPx(activity, 8), dpToPx(activity, 5), dpToPx(activity, 8));
        GradientDrawable descriptionBackground = new GradientDrawable();
        descriptionBackground.setCornerRadius(dpToPx(activity, 12));
        descriptionBackground.setColor(Color.WHITE);
        descriptionBackground.setStroke(dpToPx(activity, 1), Color.rgb(232, 232, 232));
        descriptionInput.setBackground(descriptionBackground);

        TextView status = new TextView(activity);
        status.setTextSize(14);
        status.setGravity(Gravity.CENTER);
        // Status and email error both start hidden and are polite live regions, so screen readers
        // announce text set on them later.
        status.setVisibility(View.GONE);
        status.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);

        TextView emailError = new TextView(activity);
        emailError.setText(R.string.fault_invalid_email);
        emailError.setTextSize(13);
        emailError.setTextColor(Color.rgb(255, 59, 48));
        emailError.setVisibility(View.GONE);
        emailError.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);

        emailInput.addTextChangedListener(new VisibilityTextWatcher(1, emailError));

        // Send uses the primary style and the email button the secondary one; the email button
        // starts hidden and is handed to the send listener along with send and close.
        Button send = createActionButton(activity, R.string.fault_send, true);
        Button emailSubmit = createActionButton(activity, R.string.fault_email_button, false);
        emailSubmit.setVisibility(View.GONE);

        // 0x28 means wrap_content height with the given zero margin, 0x38 also forces the 14 dp
        // default margin, and 0x30 keeps the passed pixel height with the 14 dp margin; only bits
        // 0x8 and 0x10 are read.
        addPaddedRow(content, activity, intro, 0, 0, 0x28);
        addPaddedRow(content, activity, diagnosticsRow, 0, 0, 0x38);
        // The height argument is in pixels, so dpToPx is applied here; top margins are passed in
        // dp and converted inside addPaddedRow.
        addPaddedRow(content, activity, descriptionInput, dpToPx(activity, DESCRIPTION_INPUT_MIN_HEIGHT_DP + 40), 0, 0x30);
        addPaddedRow(content, activity, status, 0, 0, 0x38);
        addPaddedRow(content, activity, emailInput, dpToPx(activity, EMAIL_INPUT_HEIGHT_DP), 0, 0x30);
        addPaddedRow(content, activity, emailError, 0, 4, 0x28);
        // The buttons go in the action panel outside the scroll view, so they stay visible however
        // long the description grows.
        LinearLayout.LayoutParams sendParams = new LinearLayout.LayoutParams(
                -1,
                dpToPx(activity, BUTTON_HEIGHT_DP));
        sendParams.topMargin = dpToPx(activity, SEND_BUTTON_TOP_MARGIN_DP);
        actionPanel.addView(send, sendParams);
        LinearLayout.LayoutParams emailButtonParams = new LinearLayout.LayoutParams(
                -1,
                dpToPx(activity, EMAIL_BUTTON_HEIGHT_DP));
        emailButtonParams.topMargin = dpToPx(activity, EMAIL_BUTTON_TOP_MARGIN_DP);
        actionPanel.addView(emailSubmit, emailButtonParams);

        dialog.setContentView(contentRoot);
        // These holders are passed by reference to the listeners, so a value one listener stores
        // in .element is seen by the others; the request id starts as a random UUID string and the
        // message as empty.
        Ref.ObjectRef<String> requestIdRef = new Ref.ObjectRef<>();
        String requestId = UUID.randomUUID().toString();
        xd.k_2.e(requestId, "toString(...)");
        requestIdRef.element = requestId;
        Ref.ObjectRef<String> messageRef = new Ref.ObjectRef<>();
        messageRef.element = "";
        // The same selectedChoiceRef instance (true while a report is being sent) goes to the
        // close, email and send listeners; close and e-mail do nothing while it is set.
        Ref.BooleanRef selectedChoiceRef = new Ref.BooleanRef();
        close.setOnClickListener(v -> {
            if (!selectedChoiceRef.element) dialog.dismiss();
        });
        emailSubmit.setOnClickListener(v -> {
            if (!selectedChoiceRef.element) showEmailConfirm(activity, reason, descriptionInput.getText() + "\n\n" + reportText);
        });
        send.setOnClickListener(new FaultReportClickListener(selectedChoiceRef, emailInput, emailError, messageRef, requestIdRef, send, emailSubmit, close, descriptionInput, dialog, activity, status, reportText));
        // Window settings are applied after show(); setLayout(-1, -1) makes the window match its
        // parent in both directions.
        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(-1, -1);
            // A transparent window background leaves only the rounded white column drawn;
            // ADJUST_RESIZE shrinks the window for the keyboard, which in turn shrinks the
            // weighted scroll area.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            window.setStatusBarColor(0);
            window.setNavigationBarColor(-1);
            WindowCompat.setDecorFitsSystemWindows(window, false);
            p0.z_2.l(contentRoot, new InsetsPaddingListener(contentRoot.getPaddingLeft(), contentRoot.getPaddingTop(),
                    contentRoot.getPaddingRight(), contentRoot.getPaddingBottom()));
            p0.x_2.c(contentRoot);
            window.getDecorView();
            // The object that receives D(true) and C(true) is picked by API level: 35 and up, 30
            // to 34, 26 to 29, and below 26.
            int sdk = Build.VERSION.SDK_INT;
            p0.a1_2 insets;
            if (sdk >= 35) {
                insets = new p0.e1_2(window);
            } else if (sdk >= 30) {
                insets = new p0.d1_2(window);
            } else if (sdk >= 26) {
                insets = new p0.b1_2(window);
            } else {
                insets = new p0.a1_2(window);
            }
            insets.D(true);
            insets.C(true);
        }
    }

    /**
     * Success shows the received headline with the ticket id and next-steps text under it; failure
     * shows only the failed headline, since its detail is null. Each outcome has its own color.
     */
    public static void showTicketStatus(TextView status, boolean success, String ticketId) {
        xd.k_2.f(ticketId, "ticket");
        Context context = status.getContext();
        int color = success ? Color.rgb(18, 122, 59) : Color.rgb(179, 36, 23);
        String message = context.getString(success ? R.string.fault_received : R.string.fault_failed);
        xd.k_2.e(message, "getString(...)");
        styleStatusText(status, message, success ? ticketId + "\n" + context.getString(R.string.fault_received_next_steps) : null, color);
    }

    /**
     * The headline is always present; a non-null detail is appended after a newline and keeps the
     * 14 sp view size.
     */
    public static void styleStatusText(TextView status, String text, String detail, int color) {
        float density = status.getContext().getResources().getDisplayMetrics().density;
        status.setVisibility(View.VISIBLE);
        status.setTextColor(color);
        status.setTextSize(14);
        // Dp values are rounded to pixels the same way as dpToPx, using the view's own context
        // because no activity is passed.
        int horizontal = (int) (14 * density + 0.5f);
        int vertical = (int) (12 * density + 0.5f);
        status.setPadding(horizontal, vertical, horizontal, vertical);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(12 * density);
        // Fill and stroke keep the RGB of color but replace its alpha, with 0x14 for the fill and
        // 0x4D for the stroke: rgb(18, 122, 59), i.e. 0xFF127A3B, becomes a 0x14127A3B fill and a
        // 0x4D127A3B stroke.
        background.setColor((color & 0x00FFFFFF) | 0x14000000);
        background.setStroke((int) (1 * density + 0.5f), (color & 0x00FFFFFF) | 0x4D000000);
        status.setBackground(background);
        String text2 = text + (detail == null ? "" : "\n" + detail);
        android.text.SpannableString formattedText = new android.text.SpannableString(text2);
        android.text.style.TypefaceSpan typefaceSpan;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            typefaceSpan = new android.text.style.TypefaceSpan(Typeface.create(Typeface.DEFAULT, 500, false));
        } else {
            typefaceSpan = new android.text.style.TypefaceSpan("sans-serif-medium");
        }
        // Only the headline is styled; the detail lines keep the view's text size
        formattedText.setSpan(typefaceSpan, 0, text.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // true makes the 18 a dip size, so it scales with density like the rest of the layout.
        formattedText.setSpan(new android.text.style.AbsoluteSizeSpan(18, true), 0, text.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        status.setText(formattedText);
    }

    /**
     * Both the lookup and the load run while holding the map's lock, so concurrent callers for a
     * missing key load one after another.
     */
    public static JSONArray loadCachedArray(String json) throws JSONException {
        synchronized (cachedArrays) {
            JSONArray array = cachedArrays.get(json);
            if (array != null) {
                // A hit returns a fresh parse of the cached array's text, so callers can change
                // the result without touching the cache.
                return new JSONArray(array.toString());
            }
            // When ten entries are already held, the whole map is emptied rather than evicting one
            // entry.
            if (cachedArrays.size() >= 10) {
                cachedArrays.clear();
            }
            // The array comes from ProbeManager.collectReports(), which is not given the key.
            array = ProbeManager.collectReports();
            cachedArrays.put(json, array);
            return new JSONArray(array.toString());
        }
    }

    public static JSONObject loadCachedObject(String key) throws JSONException {
        synchronized (cachedObjects) {
            // Unlike loadCachedArray, the cached object itself is returned, so a change made by
            // one caller is seen by later callers for the same key.
            JSONObject object = cachedObjects.get(key);
            if (object == null) {
                if (cachedObjects.size() >= 10) {
                    cachedObjects.clear();
                }
                Context appContext = ProbeManager.appContext;
                // With no app context yet, an empty object is cached under the key and returned
                // until the map is next cleared.
                object = appContext != null ? ProbeManager.buildDeviceInfo(appContext) : new JSONObject();
                cachedObjects.put(key, object);
            }
            return object;
        }
    }

    /**
     * Horizontal padding in dp for both the scrolling content and the action panel.
     */
    private static final int BUTTON_MARGIN_DP = 20;

    // Flag 0x8 forces wrap_content height, flag 0x10 forces the default top margin.
    public static void addPaddedRow(LinearLayout parent, Activity activity, View view, int height, int topMarginDp, int flags) {
        // Height is in pixels; WRAP_CONTENT replaces it whenever 0x8 is set, as in 0x28 or 0x38.
        int effectiveHeight = (flags & 0x8) != 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
        int effectiveTopMarginDp = (flags & 0x10) != 0 ? DIAG_ROW_TOP_PADDING_DP : topMarginDp;
        // Weight 0 keeps each row at its own height inside the content column.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, effectiveHeight, 0f);
        params.topMargin = dpToPx(activity, effectiveTopMarginDp);
        parent.addView(view, params);
    }

    /**
     * Builds a flat button: both the TextView and View minimum heights are zeroed so the 44 to 46
     * dp heights set by callers hold, and the state-list animator and elevation are removed.
     */
    public static final Button createActionButton(Activity activity, int textRes, boolean primary) {
        Button button = new Button(activity);
        button.setText(textRes);
        button.setTextSize(17);
        button.setTypeface(Typeface.DEFAULT);
        button.setAllCaps(false);
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        button.setElevation(0f);
        button.setStateListAnimator(null);
        button.setPadding(dpToPx(activity, 12), 0, dpToPx(activity, 12), 0);
        // The negated attribute matches the disabled state, and the empty array matches any state;
        // both selectors take the first matching entry, so the disabled entry has to come first or
        // it would never be chosen.
        int[] disabledState = new int[]{-android.R.attr.state_enabled};
        int[] enabledState = new int[0];
        ColorStateList textTint = new ColorStateList(
                new int[][]{disabledState, enabledState},
                new int[]{0xFFBABABC, primary ? Color.WHITE : 0xFF0088FF});
        button.setTextColor(textTint);
        android.graphics.drawable.StateListDrawable backgroundSelector = new android.graphics.drawable.StateListDrawable();
        GradientDrawable disabled = new GradientDrawable();
        disabled.setCornerRadius(dpToPx(activity, 8));
        disabled.setColor(0xFFEFEFF0);
        backgroundSelector.addState(disabledState, disabled);
        GradientDrawable enabled = new GradientDrawable();
        enabled.setCornerRadius(dpToPx(activity, 8));
        enabled.setColor(primary ? 0xFF0088FF : 0xFFD1EAFF);
        backgroundSelector.addState(enabledState, enabled);
        button.setBackground(backgroundSelector);
        return button;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast: 20 dp at density 2.625 gives
     * 52.5 + 0.5, which becomes 53 px.
     */
    public static final int dpToPx(Activity activity, int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Cancel has no listener and only closes the dialog; only the positive button goes on, through
     * OpenEmailListener with the same reason and body.
     */
    public static void showEmailConfirm(Activity activity, ConnectFailure reason, String attachmentBody) {
        xd.k_2.f(activity, "activity");
        xd.k_2.f(attachmentBody, "body");
        new android.app.AlertDialog.Builder(activity)
                .setTitle(R.string.fault_email_confirm_title)
                .setMessage(R.string.fault_email_confirm_body)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.fault_email_confirm_open, (d, which) -> {
                    try {
                        activity.startActivity(
                                new Intent(Intent.ACTION_SENDTO, buildMailtoUri(activity, reason, attachmentBody)));
                    } catch (ActivityNotFoundException e) {
                        // No installed app handles mailto links; the dialog simply closes.
                    }
                })
                .show();
    }

    public static Uri buildMailtoUri(Activity activity, ConnectFailure reason, String attachmentBody) {
        xd.k_2.f(activity, "activity");
        xd.k_2.f(attachmentBody, "body");
        String subject = "故障报告";
        String body = attachmentBody;
        // Subject and body are percent-encoded with Uri.encode, so spaces, newlines and & in the
        // report cannot break the query string.
        return Uri.parse("mailto:info@helpdesk.example?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body));
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Shared by every caller in the process; within this class both maps are only touched inside
     * blocks synchronized on the map itself.
     */
    public static final LinkedHashMap<String, JSONArray> cachedArrays = new LinkedHashMap<String, JSONArray>();

    public static final HashMap<String, JSONObject> cachedObjects = new HashMap<String, JSONObject>();
}
