/*
 * Builds the account-recovery screen in code and manages file attachments for it. onCreate lays
 * out a toolbar with a centred title and a content column. In order, the column holds the
 * description, the preview strip, a progress bar, the status text, a mail link, the email field
 * and an attach/send row. Clicks go to RecoveryActionListener, and typing goes to InputWatcher.
 * Picked files collect in attachments, which renderPreviews redraws. attachFiles checks the
 * limits, sets uploading, disables attach and send, and then launches i0_2 case 10 on
 * lifecycleScope. The busy, locked and uploading flags decide which actions are allowed, and
 * tempDirectory is deleted once the activity finishes.
 */
package org.galmevex.android.client.auth

import androidx.lifecycle.i0_2
import kotlinx.coroutines.CoroutineScope

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Space
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.g0_2
import androidx.lifecycle.lifecycleScope

import app.account.AuthUtils
import app.account.FileActionClickListener
import app.account.RecoveryActionListener
import app.account.RecoveryFileTask
import app.account.ActivityResultHandler2
import app.account.Attachment
import app.account.RecoveryTokenWatcher

import app.ui.BaseActivity

import java.io.File
import java.util.UUID

import kd.o_2

import compat.ApiCompat

import kotlinx.coroutines.launch

import org.pelletix.android.client.R

class AccountRecoveryActivity : BaseActivity() {
    lateinit var email: EditText
    lateinit var description: EditText
    lateinit var attach: TextView
    lateinit var previewScroll: HorizontalScrollView
    lateinit var previews: LinearLayout
    lateinit var progress: ProgressBar
    lateinit var status: TextView
    lateinit var mail: TextView
    lateinit var send: Button
    /**
     * When set, together with locked, this disables the remove buttons in renderPreviews and makes
     * attachFiles return early.
     */
    @JvmField var busy = false
    @JvmField var locked = false
    /**
     * Set by attachFiles before the upload coroutine starts, so a second call while one is running
     * is ignored.
     */
    var uploading = false
    /**
     * Kept in insertion order; attachFiles rejects any batch that would take the total above 10.
     */
    @JvmField val attachments = ArrayList<Attachment>()
    /**
     * Computed on first access; onDestroy reads it, which creates the value if nothing has touched
     * it earlier.
     */
    val tempDirectory: File by lazy { RecoveryFileTask(this, 0).invoke() as File }
    /**
     * A fresh random id for each activity instance; onCreate does not restore it from the saved
     * bundle.
     */
    @JvmField var sessionId = UUID.randomUUID().toString()
    /**
     * Both launchers are created as field initializers during construction, before onCreate runs.
     */
    @JvmField val filePickerLauncher = registerForActivityResult(
        g0_2(4),
        ActivityResultHandler2(this, 0),
    )
    @JvmField val mediaPickerLauncher = registerForActivityResult(
        g0_2(2),
        ActivityResultHandler2(this, 1),
    )

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The same colour, rgb(246, 89, 61), is used for the background, the status bar, the
        // navigation bar and the send button text.
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.setBackgroundColor(Color.rgb(246, 89, 61))
        val groupToolbar = FrameLayout(this)
        val toolbar = Toolbar(this)
        toolbar.setNavigationIcon(R.drawable.auth_login_back)
        toolbar.title = ""
        toolbar.setNavigationOnClickListener(RecoveryActionListener(this, 0))
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT throughout; the toolbar is a fixed 52 dp high.
        groupToolbar.addView(toolbar, FrameLayout.LayoutParams(-1, dpToPx(52)))
        val titleView = TextView(this)
        titleView.setText(R.string.login_forget)
        titleView.setTextColor(Color.WHITE)
        titleView.setTextSize(20.0f)
        titleView.setGravity(Gravity.CENTER)
        titleView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL))
        // The 56 dp side margins keep the centred title clear of the navigation icon on the left.
        val titleParams = FrameLayout.LayoutParams(-1, dpToPx(52))
        titleParams.leftMargin = dpToPx(56)
        titleParams.rightMargin = dpToPx(56)
        groupToolbar.addView(titleView, titleParams)
        layout.addView(groupToolbar, LinearLayout.LayoutParams(-1, dpToPx(52)))
        val content = LinearLayout(this)
        content.orientation = LinearLayout.VERTICAL
        content.setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(12))
        // Height 0 with weight 1 makes the content column fill all space below the toolbar.
        layout.addView(content, LinearLayout.LayoutParams(-1, 0, 1.0f))
        // Created here but added only after the mail link, so the email field sits directly above
        // the action row.
        email = EditText(this).apply {
            hint = getString(R.string.recovery_contact)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            setSingleLine(true)
            textSize = 16.0f
            setTextColor(Color.WHITE)
            // White at alpha 0xB3, which is 179 of 255.
            setHintTextColor(0xB3FFFFFF.toInt())
            setPadding(dpToPx(12), 0, dpToPx(12), 0)
            // Alpha 34 gives a fill colour of 0x22FFFFFF, a faint white.
            background = createRoundedBackground(this@AccountRecoveryActivity, 34)
            ApiCompat.setupEmailInput(this)
        }
        description = EditText(this).apply {
            setHint(R.string.recovery_hint)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            gravity = Gravity.TOP
            textSize = 17.0f
            setTextColor(Color.WHITE)
            setHintTextColor(0xA6FFFFFF.toInt())
            setPadding(dpToPx(12), dpToPx(14), dpToPx(12), dpToPx(14))
            background = createRoundedBackground(this@AccountRecoveryActivity, 36)
        }
        // Height 0 with weight 1 lets the description take whatever height the fixed-size children
        // leave over.
        content.addView(description, LinearLayout.LayoutParams(-1, 0, 1.0f).apply { bottomMargin = dpToPx(12) })
        previewScroll = HorizontalScrollView(this).apply {
            isHorizontalScrollBarEnabled = false
            // Stays hidden until renderPreviews finds at least one attachment.
            visibility = View.GONE
        }
        previews = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL }
        previewScroll.addView(previews)
        content.addView(previewScroll, LinearLayout.LayoutParams(-1, dpToPx(72)))
        progress = ProgressBar(
            this,
            null,
            android.R.attr.progressBarStyleHorizontal,
        ).apply {
            // With max 100, progress values act as percentages.
            max = 100
            visibility = View.GONE
        }
        content.addView(progress, LinearLayout.LayoutParams(-1, dpToPx(8)).apply { topMargin = dpToPx(8) })
        status = TextView(this).apply {
            textSize = 15.0f
            visibility = View.GONE
            setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10))
            background = createRoundedBackground(this@AccountRecoveryActivity, 245)
            // A polite live region lets screen readers announce status changes without
            // interrupting current speech.
            accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
        }
        content.addView(status, LinearLayout.LayoutParams(-1, -2).apply { topMargin = dpToPx(8) })
        mail = TextView(this).apply {
            setText(R.string.recovery_email_button)
            setTextColor(Color.WHITE)
            textSize = 15.0f
            visibility = View.GONE
            setPadding(0, dpToPx(8), 0, dpToPx(8))
            // This listener receives the TextView itself, while the toolbar, attach and send
            // listeners receive the codes 0, 2 and 3.
            setOnClickListener(RecoveryActionListener(this@AccountRecoveryActivity, this))
        }
        content.addView(mail)
        val actionRow = LinearLayout(this)
        actionRow.orientation = LinearLayout.HORIZONTAL
        actionRow.gravity = Gravity.CENTER_VERTICAL
        attach = TextView(this).apply {
            text = getString(R.string.recovery_attach_files)
            setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.auth_paperclip, 0, 0, 0)
            compoundDrawablePadding = dpToPx(5)
            textSize = 14.0f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER_VERTICAL
            isFocusable = true
            setOnClickListener(RecoveryActionListener(this@AccountRecoveryActivity, 2))
        }
        actionRow.addView(attach, LinearLayout.LayoutParams(-2, dpToPx(44)))
        // A weighted Space takes the free width and pushes the send button to the end of the row.
        actionRow.addView(Space(this), LinearLayout.LayoutParams(0, 1).apply { weight = 1.0f })
        send = Button(this).apply {
            setText(R.string.recovery_send)
            isAllCaps = false
            textSize = 17.0f
            setTextColor(Color.rgb(246, 89, 61))
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = dpToPx(10).toFloat()
            }
            setOnClickListener(RecoveryActionListener(this@AccountRecoveryActivity, 3))
        }
        actionRow.addView(send, LinearLayout.LayoutParams(dpToPx(96), dpToPx(44)))
        content.addView(email, LinearLayout.LayoutParams(-1, dpToPx(44)).apply { bottomMargin = dpToPx(12) })
        content.addView(actionRow, LinearLayout.LayoutParams(-1, dpToPx(44)).apply { topMargin = dpToPx(10) })
        setContentView(layout)
        window.statusBarColor = Color.rgb(246, 89, 61)
        window.navigationBarColor = window.statusBarColor
        // Watcher 0 observes the email field and watcher 1 the description.
        email.addTextChangedListener(RecoveryTokenWatcher(this, 0))
        description.addTextChangedListener(RecoveryTokenWatcher(this, 1))
    }

    override fun onDestroy() {
        // Skips deletion when the activity is destroyed only to be recreated, for example after a
        // configuration change.
        if (isFinishing) {
            tempDirectory.deleteRecursively()
        }
        super.onDestroy()
    }

    /**
     * The result is truncated, not rounded: at density 2.75, 52 gives 143.0 → 143, and 10 gives
     * 27.5 → 27.
     */
    fun dpToPx(i: Int): Int {
        return (resources.displayMetrics.density * i).toInt()
    }

    /**
     * Hides the status line and progress bar and shows a toast. Unknown codes fall back to the
     * generic failure text.
     */
    fun showError(error: String) {
        status.visibility = View.GONE
        val msg = getString(
            when (error) {
                "FILE_TOO_LARGE" -> R.string.recovery_file_limit
                "FILE_COUNT_LIMIT" -> R.string.recovery_file_count
                else -> R.string.recovery_failed
            },
        )
        AuthUtils.instance.showToastWithOptions(this, msg)
        // The mail link is hidden for the two limit codes and shown for every other error.
        mail.visibility = if (listOf("FILE_TOO_LARGE", "FILE_COUNT_LIMIT").contains(error)) View.GONE else View.VISIBLE
        progress.visibility = View.GONE
    }

    fun renderPreviews() {
        // Rebuilds the whole strip on every call; clearing it first prevents duplicate previews.
        previews.removeAllViews()
        previewScroll.visibility = if (attachments.isEmpty()) View.GONE else View.VISIBLE
        for (file in o_2.U0(attachments)) {
            val filePreviewContainer = FrameLayout(this)
            val previewImage = ImageView(this).apply {
                // Thumbnails are cropped to fill the square, while the placeholder icon is centred
                // without scaling.
                scaleType = if (file.thumbnail != null) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.CENTER
                background = GradientDrawable().apply {
                    setColor(Color.WHITE)
                    cornerRadius = dpToPx(10).toFloat()
                }
                // Clipping to the outline makes the image follow the rounded corners of its
                // background.
                clipToOutline = true
                contentDescription = file.name
                if (file.thumbnail != null) {
                    setImageBitmap(file.thumbnail)
                } else {
                    setImageResource(android.R.drawable.ic_menu_save)
                }
                // The preview tap and the remove tap below use different FileActionClickListener
                // constructors.
                setOnClickListener(FileActionClickListener(file, this@AccountRecoveryActivity, this))
            }
            filePreviewContainer.addView(previewImage, FrameLayout.LayoutParams(dpToPx(64), dpToPx(64)).apply { topMargin = dpToPx(8) })
            val deleteButton = FrameLayout(this).apply {
                contentDescription = getString(R.string.recovery_remove)
                isClickable = true
                isFocusable = true
                // The enabled state and 45% alpha are read only at render time, so renderPreviews
                // must run again after busy or locked changes.
                isEnabled = !busy && !locked
                alpha = if (busy || locked) 0.45f else 1.0f
                setOnClickListener(FileActionClickListener(this@AccountRecoveryActivity, file))
                val deleteIcon = ImageView(this@AccountRecoveryActivity).apply {
                    setImageResource(R.drawable.auth_attachment_remove)
                    setPadding(0, 0, 0, 0)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                }
                addView(deleteIcon, FrameLayout.LayoutParams(dpToPx(22), dpToPx(22), Gravity.TOP or Gravity.END))
            }
            // The remove target is 44 dp square, while its icon is 22 dp, both aligned to the top
            // end.
            filePreviewContainer.addView(deleteButton, FrameLayout.LayoutParams(dpToPx(44), dpToPx(44), Gravity.TOP or Gravity.END))

            // Each preview slot is 72 dp square, with a 12 dp gap after it.
            previews.addView(filePreviewContainer, LinearLayout.LayoutParams(dpToPx(72), dpToPx(72)).apply { marginEnd = dpToPx(12) })
        }
    }

    fun attachFiles(newFiles: List<Uri>) {
        // Returns without any message when there is nothing to add or another operation is under
        // way.
        if (newFiles.isEmpty() || busy || locked || uploading) return
        // For example, 8 existing plus 3 new files is 11, which is rejected; 7 plus 3 is exactly
        // 10 and passes.
        if (attachments.size + newFiles.size > 10) {
            showError("FILE_COUNT_LIMIT")
            return
        }
        // The flag is set and the buttons are disabled before the launch, so a repeated tap stops
        // at the guard above.
        uploading = true
        attach.isEnabled = false
        send.isEnabled = false
        // lifecycleScope cancels the coroutine when the activity is destroyed.
        lifecycleScope.launch(block = i0_2(this, newFiles, 10) as suspend CoroutineScope.() -> Unit)
    }

    companion object {
        @JvmStatic
        fun createRoundedBackground(activity: AccountRecoveryActivity, alpha: Int): GradientDrawable {
            // Expects alpha in 0–255: for example, 245 gives 0xF5FFFFFF, nearly opaque white.
            val drawable = GradientDrawable()
            // White with the given alpha
            drawable.setColor((alpha shl 24) or 0xFFFFFF)
            drawable.cornerRadius = activity.dpToPx(10).toFloat()
            return drawable
        }

        @JvmStatic
        fun showRecoveryBanner(activity: AccountRecoveryActivity, detail: String) {
            // detail fills the format argument of the recovery_banner string, and RecoveryFileTask
            // with code 1 is passed to the banner.
            val message = activity.getString(R.string.recovery_banner, detail)
            AuthUtils.instance.showBanner(activity, message, RecoveryFileTask(activity, 1))
        }
    }
}
