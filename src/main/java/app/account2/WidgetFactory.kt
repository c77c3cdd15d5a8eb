package app.account2

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import kotlin.math.min
import org.galmevex.android.client.auth.QrDotsLoadingView
import org.pelletix.android.client.R
import sc.d_2
import sg.g_2
import h.j_2 as q_2

/** Shared color constants. */
val coralColor = Color.rgb(0xF6, 0x59, 0x3D)
val surfaceColor = Color.rgb(0xF2, 0xF2, 0xF7)
val primaryBlue = Color.rgb(0x00, 0x7A, 0xFF)
val dangerRed = Color.rgb(0xFF, 0x3B, 0x30)

/**
 * Calls [createMenuRow], taking the default for each argument whose bit is set in [defaultsMask]
 * (0x4: no badge, 0x8: show the chevron).
 */
fun createMenuRowWithDefaults(
    activity: Activity,
    title: String,
    badgeCount: Int,
    showChevron: Boolean,
    action: () -> Any?,
    defaultsMask: Int
): LinearLayout {
    // Bit 0x4 forces the badge count to 0, which hides the badge. Bit 0x8 forces the chevron on.
    // Other bits are ignored.
    return createMenuRow(
        activity,
        title,
        if ((defaultsMask and 4) != 0) 0 else badgeCount,
        if ((defaultsMask and 8) != 0) true else showChevron,
        action
    )
}

/**
 * createMenuRow - Creates a clickable menu row.
 * @param activity Activity reference
 * @param title Menu item title
 * @param badgeCount Badge count to display (0 hides badge)
 * @param showChevron Whether to show "›" chevron indicator
 * @param action Callback to execute when clicked
 * @return LinearLayout containing title label, badge, and optional chevron
 */
fun createMenuRow(
    activity: Activity,
    title: String,
    badgeCount: Int,
    showChevron: Boolean,
    action: () -> Any?
): LinearLayout {
    val row = LinearLayout(activity)
    row.orientation = LinearLayout.HORIZONTAL
    row.gravity = Gravity.CENTER_VERTICAL
    row.setPadding(dpToPx(row, 16), 0, dpToPx(row, 16), 0)
    row.setBackgroundColor(Color.WHITE)
    row.isClickable = true
    row.isFocusable = true
    row.minimumHeight = dpToPx(row, 54)
    row.setOnClickListener { action() }

    val label = TextView(activity)
    label.text = title
    label.textSize = 17f
    label.setTextColor(Color.rgb(0x1C, 0x1C, 0x1E))
    // Zero width with weight 1 gives the label all leftover space, so the badge and chevron sit at
    // the end of the row.
    row.addView(label, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))

    // The badge is always added, even for a count of 0. At that count it is GONE, so LinearLayout
    // gives it no space and ignores its 10dp margin.
    val badge = createBadge(activity, badgeCount)
    var lp = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        dpToPx(row, 18)
    )
    lp.marginStart = dpToPx(row, 10)
    row.addView(badge, lp)

    if (showChevron) {
        val chevron = TextView(activity)
        chevron.text = "›"
        chevron.textSize = 26f
        chevron.setTextColor(Color.LTGRAY)
        chevron.gravity = Gravity.CENTER
        lp = LinearLayout.LayoutParams(dpToPx(row, 22), dpToPx(row, 40))
        lp.marginStart = dpToPx(row, 8)
        row.addView(chevron, lp)
    }

    return row
}

/**
 * createBadge - Creates a red, rounded unread-count badge.
 * @param activity Activity reference
 * @param count Badge count value to display
 * @return TextView configured as badge element
 */
fun createBadge(activity: Activity, count: Int): TextView {
    val badge = TextView(activity)
    badge.tag = "ticket.badge"
    // Counts above 99 are capped in the text, so 150 shows "99+".
    badge.text = if (count > 99) "99+" else count.toString()
    badge.textSize = 11f
    badge.gravity = Gravity.CENTER
    badge.setTextColor(Color.WHITE)
    badge.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
    badge.minWidth = dpToPx(badge, 18)
    // Height and minWidth are both 18dp and the radius is half that, so one digit gives a circle
    // and more digits give a pill.
    badge.height = dpToPx(badge, 18)
    badge.setPadding(dpToPx(badge, 4), 0, dpToPx(badge, 4), 0)

    val bg = GradientDrawable()
    bg.setColor(dangerRed)
    bg.cornerRadius = dpToPx(badge, 9).toFloat()
    badge.background = bg

    // Zero and negative counts hide the badge.
    badge.visibility = if (count > 0) View.VISIBLE else View.GONE
    // The spoken description uses the raw count, not the capped text.
    badge.contentDescription = activity.getString(R.string.auth_ticket_unread, count)
    return badge
}

/**
 * Wraps the toolbar in a FrameLayout with a centered title on top of it.
 * @param activity Activity that owns the toolbar
 * @param tb Toolbar to wrap
 * @param titleRes String resource of the title
 */
fun wrapToolbarWithTitle(activity: q_2, tb: Toolbar, titleRes: Int) {
    val root = tb.parent as ViewGroup
    // The index and layout params are read before removal so the wrapper can take the toolbar's
    // exact place in the parent.
    val tbIdx = root.indexOfChild(tb)
    val tbLp = tb.layoutParams

    // A view can have only one parent, so the toolbar must be detached before the container can
    // adopt it.
    root.removeView(tb)

    val container = FrameLayout(activity)
    container.addView(tb, FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT
    ))

    val title = TextView(activity)
    title.setText(titleRes)
    title.textSize = 20f
    title.setTextColor(Color.WHITE)
    title.gravity = Gravity.CENTER
    val titleLp = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT
    )
    // The 56dp side insets keep the centered title clear of the toolbar's navigation and action
    // icons.
    titleLp.leftMargin = dpToPx(container, 56)
    titleLp.rightMargin = dpToPx(container, 56)
    container.addView(title, titleLp)

    root.addView(container, tbIdx, tbLp)
    activity.q()?.N()
}

/**
 * Calls [showDialog], taking the default for each argument whose bit is set in [defaultsMask]
 * (0x10: not destructive, 0x20: no custom view).
 * @param activity Calling Activity
 * @param title Dialog title string
 * @param message Dialog message string
 * @param confirmTitle Title string of confirmation button
 * @param customView Additional custom view shown in the dialog
 * @param action Action to be taken when confirmation button is clicked
 * @param defaultsMask Bits selecting default arguments
 */
fun showDialogWithDefaults(
    activity: Activity,
    title: String,
    message: String,
    confirmTitle: String,
    customView: EditText?,
    action: (() -> Any?)?,
    defaultsMask: Int
) {
    // The mask is inverted here. Bit 0x10 clear makes the button destructive, and bit 0x10 set
    // makes it non-destructive. Bit 0x20 set drops the custom view.
    showDialog(
        activity,
        title,
        message,
        confirmTitle,
        (defaultsMask and 0x10) == 0,
        customView.takeIf { (defaultsMask and 0x20) == 0 },
        action
    )
}

/**
 * showDialog - Custom dialog popup
 * @param activity Calling Activity
 * @param title Dialog title string
 * @param message Dialog message string
 * @param confirmTitle Title string of confirmation button
 * @param isDestructive Shows the confirmation button in the danger color instead of the primary color
 * @param customView Additional custom view shown in the dialog
 * @param action Action to be taken when confirmation button is clicked
 */
fun showDialog(
    activity: Activity,
    title: String,
    message: String,
    confirmTitle: String,
    isDestructive: Boolean,
    customView: View?,
    action: (() -> Any?)?
) {
    val dialog = Dialog(activity)
    val content = LinearLayout(activity)
    content.orientation = LinearLayout.VERTICAL
    content.setPadding(0, dpToPx(content, 20), 0, 0)

    val bg = GradientDrawable()
    bg.setColor(Color.WHITE)
    bg.cornerRadius = dpToPx(content, 14).toFloat()
    content.background = bg

    val titleView = createLabel(activity, title, 17f)
    titleView.setTypeface(null, Typeface.BOLD)
    content.addView(titleView)

    if (!g_2.d0(message)) {
        content.addView(createLabel(activity, message, 15f))
    }

    if (customView != null) {
        var lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        lp.setMargins(
            dpToPx(content, 18),
            0, dpToPx(content, 18),
            dpToPx(content, 14)
        )
        content.addView(customView, lp)
    }

    val sep = View(activity)
    sep.setBackgroundColor(Color.LTGRAY)
    content.addView(
        sep,
        LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, 1
        )
    )

    val row = LinearLayout(activity)

    // Index 0 is always Cancel and index 1 is the caller's confirm button. Only index 1 can take
    // the danger color or run the action.
    for ((idx, text) in listOf(activity.getString(R.string.ui_cancel), confirmTitle).withIndex()) {
        val btn = TextView(activity)
        btn.text = text
        btn.textSize = 17f
        btn.gravity = Gravity.CENTER
        btn.setTextColor(if (idx == 1 && isDestructive) dangerRed else primaryBlue)
        btn.isClickable = true
        btn.isFocusable = true
        btn.setOnClickListener {
            // Both buttons dismiss first. Cancel does nothing else, and a null action makes
            // confirm behave the same way.
            dialog.dismiss()
            if (idx == 1) action?.invoke()
        }
        row.addView(btn, LinearLayout.LayoutParams(0, dpToPx(content, 48), 1f))
    }

    content.addView(row)
    dialog.setContentView(content)
    // The window background is made transparent so the rounded corners of the content background
    // show.
    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
    dialog.window?.setLayout(
        min(activity.resources.displayMetrics.widthPixels - dpToPx(content, 48), dpToPx(content, 340)),
        LinearLayout.LayoutParams.WRAP_CONTENT
    )
    dialog.show()
}

/** Creates a centered dialog text label. */
private fun createLabel(activity: Activity, message: String, size: Float): TextView {
    val label = TextView(activity)
    label.text = message
    label.textSize = size
    label.setTextColor(Color.rgb(0x1C, 0x1C, 0x1E))
    label.gravity = Gravity.CENTER
    label.setPadding(dpToPx(label, 18), 0, dpToPx(label, 18), dpToPx(label, 12))
    return label
}

/**
 * The result is truncated, not rounded. At density 2.625, 18dp gives 47.25, which becomes 47px. At
 * density 0.75, 1dp gives 0px.
 */
fun dpToPx(view: View, dp: Int): Int =
    (dp * view.resources.displayMetrics.density).toInt()

/** Adds a white, rounded card section to [parent] and returns it. */
fun addCardSection(
    activity: Activity, parent: LinearLayout
): LinearLayout {
    val section = LinearLayout(activity)
    section.orientation = LinearLayout.VERTICAL
    section.background = roundedBackground(Color.WHITE, dpToPx(section, 12).toFloat())
    // Clipping to the rounded outline stops the children's white backgrounds from painting over
    // the 12dp corners.
    section.clipToOutline = true
    val lp = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    )
    val bottomMargin = dpToPx(section, 20)
    lp.bottomMargin = bottomMargin
    parent.addView(section, lp)
    return section
}

/** Adds [row] to [section], preceded by a divider unless it is the first child. */
fun appendWithDivider(section: LinearLayout, row: LinearLayout) {
    // The first child gets no divider, so dividers only ever sit between rows.
    if (section.childCount > 0) {
        val divider = View(section.context)
        divider.setBackgroundColor(Color.rgb(0xE1, 0xE1, 0xE5))
        val dividerLp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            dpToPx(section, 1)
        )
        // The 16dp inset lines the divider up with the 16dp start padding of menu rows.
        dividerLp.marginStart = dpToPx(section, 16)
        section.addView(divider, dividerLp)
    }
    val rowLp = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    )
    section.addView(row, rowLp)
}

/** Solid-color drawable with rounded corners. */
fun roundedBackground(
    color: Int,
    radiusPx: Float
): GradientDrawable {
    val drawable = GradientDrawable()
    drawable.setColor(color)
    drawable.cornerRadius = radiusPx
    return drawable
}

fun styleButton(btn: Button, bgColor: Int) {
    btn.isAllCaps = false
    btn.textSize = 17f
    btn.setTextColor(Color.WHITE)
    // Clearing the tint keeps the theme from recoloring the rounded drawable set on the next line.
    btn.backgroundTintList = null
    btn.background = roundedBackground(bgColor, dpToPx(btn, 12).toFloat())
    btn.elevation = 0f
    // Without the state animator, the flat button gains no press elevation or shadow.
    btn.stateListAnimator = null
    btn.minHeight = dpToPx(btn, 48)
    btn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
    btn.gravity = Gravity.CENTER
}

/**
 * Shows a progress overlay with a dots loading animation and returns it.
 * @param activity Calling Activity object
 * @param message Not shown
 */
fun showLoadingOverlay(activity: Activity, message: String): d_2 {
    val container = FrameLayout(activity)
    val spinner = QrDotsLoadingView(activity, null)
    val spinnerSize = dpToPx(container, 36)
    val spinnerLp = FrameLayout.LayoutParams(spinnerSize, spinnerSize, Gravity.CENTER)
    container.addView(spinner, spinnerLp)

    val s = dpToPx(container, 60)
    container.layoutParams = ViewGroup.LayoutParams(s, s)

    val overlay = d_2.a(activity)
    val overlayDialog = overlay.a
    overlayDialog.a(container)
    overlay.b = 0.3f
    overlay.c = 0

    // If the overlay dialog is already showing, the same overlay is returned without calling show
    // again.
    if (overlayDialog != null && overlayDialog.isShowing) return overlay

    overlayDialog.show()
    return overlay
}
