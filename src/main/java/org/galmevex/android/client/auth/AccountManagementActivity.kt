/*
 * Builds a multi-page account screen entirely in code: a fixed header with back navigation, title
 * and a hidden reply action, a scrolling body that each page method wipes and refills, and a
 * footer that every page change hides. Every page method calls setPage first, which resets ticket
 * state, dismisses any loader, installs the back action and bumps requestCounter. Background work
 * captures that counter when launched, so results for a page the user has already left can be told
 * apart. Network calls go through sendRequest, which launches a coroutine job carrying the
 * counter, path, params, method and callback. onCreate picks the first page from intent extras,
 * and the lifecycle callbacks refresh ticket updates and stop or resume the polling controller.
 */
package org.galmevex.android.client.auth

import app.account.AccountActions
import app.account.AccountClickHandler
import app.account.AccountLoginAction
import app.account.AccountManagementHandler
import app.account.AccountProfiles
import app.account.AccountStateCache
import app.account.ActivityActionCoroutine
import app.account.ActivityRefreshJob
import app.account.ActivityResultHandler
import app.account2.LinkErrorContinuation
import app.account.Attachment
import app.account.AuthException
import app.account.AuthUtils
import app.account.UiHelper
import app.account2.addCardSection
import app.account2.appendWithDivider
import app.account2.coralColor
import app.account2.createBadge
import app.account2.createMenuRowWithDefaults
import app.account2.dangerRed
import app.account2.primaryBlue
import app.account2.roundedBackground
import app.account2.showDialog
import app.account2.showDialogWithDefaults
import app.account2.styleButton
import app.account2.surfaceColor
import app.account.AvatarCache
import app.account.BackspaceAwareEditText
import app.account.CodeInputWatcher
import app.account.ClickDispatcher
import app.account.EditorActionHandler
import app.account2.AccountAuthAction
import app.account.OtpInputAction
import app.account.PinFieldFocusListener
import account.PollingController
import app.account.ProfileFieldSubmitter
import app.account.ResendTimerCoroutine
import app.account.RevokeDeviceTask
import app.account.AuthClient
import app.account.TicketDetailsCallback
import app.account.TicketListLoader
import app.account.TicketSubmitAction
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.InputType
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.activity.addCallback
import androidx.fragment.app.g0_2
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.ui.BaseActivity
import app.tasks.ActionTask
import app.tasks.MultiCallback
import de.blinkt.openvpn.core.ICSOpenVPNApplication
import app.widget.LoadingDialog
import kotlinx.coroutines.launch
import app.servers.ActionClickListener
import org.json.JSONArray
import org.json.JSONObject
import org.pelletix.android.client.R
import app.ads.AppSettings
import androidx.lifecycle.i0_2
import kotlinx.coroutines.CoroutineScope
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlin.jvm.internal.Ref

/**
 * Single activity whose screens are all drawn into body; back presses are routed to whichever
 * backHandler the current page installed.
 */
class AccountManagementActivity : BaseActivity() {
	/**
	 * Assigned in onCreate, so no page method may run before onCreate has built the layout.
	 */
	lateinit var body: LinearLayout
	var selectedProvider: String? = null
	/**
	 * Cached ticket array that showTickets renders at once, when it is non-null, before the list
	 * loader runs.
	 */
	var ticketList: JSONArray? = null
	// Incremented on every page change so pending work can tell it is stale.
	var requestCounter = 0
	/**
	 * Hidden by every setPage call.
	 */
	lateinit var footer: LinearLayout
	lateinit var pageTitle: TextView
	/**
	 * Hidden by every setPage call, so it is never carried over from one page to the next.
	 */
	lateinit var replyAction: TextView
	/**
	 * Set by showComposeForm to the ticket being replied to, or null for a new ticket.
	 */
	@JvmField var selectedTicketId: Long? = null
	/**
	 * Dismissed and cleared by setPage, so a loading dialog never outlives the page that opened
	 * it.
	 */
	var activeLoader: LoadingDialog? = null
	/**
	 * Cleared by setPage and set only by openTicket, after its own setPage call.
	 */
	@JvmField var openTicketId: Long? = null
	/**
	 * True only while the ticket list page is shown, because setPage resets it on every page
	 * change.
	 */
	@JvmField var isTicketsView = false
	/**
	 * Guard for startUploads so that only one upload job is launched; no code here resets it.
	 */
	@JvmField var uploadStarted = false
	/**
	 * While true, startUploads does nothing and renderAttachments draws the remove buttons
	 * disabled.
	 */
	@JvmField var attachmentsLocked = false
	/**
	 * Set by showComposeForm; renderAttachments returns without drawing while it is null.
	 */
	@JvmField var attachmentContainer: LinearLayout? = null
	/**
	 * Null-safe: onDestroy stops it and onResume resumes it only when one has been assigned.
	 */
	var pollingController: PollingController? = null
	/**
	 * Replaced on every setPage call; handleBackPress invokes whatever it holds at that moment.
	 */
	@JvmField var backHandler: () -> Any? = AccountActions(this, 0)
	/**
	 * Copied from the profile's password_mode in showAccountManagement. The value "set" picks the
	 * set-password title in showPasswordSetup, and any other value picks the change-password
	 * title.
	 */
	@JvmField var defaultState = "change"
	/**
	 * The account's e-mail from auth_me (AccountManagementHandler 5), when it is a valid address.
	 */
	@JvmField var accountEmail: String? = null
	/**
	 * Rendered by renderAttachments, which walks a copy of this list.
	 */
	@JvmField val attachments = ArrayList<Attachment>()

	/**
	 * Launchers are registered as field initializers, during construction, because
	 * registerForActivityResult must be called before the activity is started. Each one gets its
	 * own ActivityResultHandler index.
	 */
	@JvmField val filePickerLauncher = registerForActivityResult(g0_2(4), ActivityResultHandler(this, 0))
	@JvmField val photoPickerLauncher = registerForActivityResult(g0_2(4), ActivityResultHandler(this, 1))
	@JvmField val captureLauncher = registerForActivityResult(g0_2(2), ActivityResultHandler(this, 2))

	/**
	 * Reads requestCounter before launching, so the job carries the generation of the page that
	 * issued it even if setPage runs before it finishes. Because the job runs in lifecycleScope,
	 * it is cancelled when the activity is destroyed.
	 */
	fun sendRequest(apiPath: String, params: JSONObject, method: String, callback: (JSONObject) -> Unit) {
		val generation = requestCounter
		lifecycleScope.launch(block = LinkErrorContinuation(generation, this, callback, apiPath, params, method))
	}

	/**
	 * GET shortcut; params default to an empty JSON object.
	 */
	fun requestGet(apiPath: String, params: JSONObject = JSONObject(), callback: (JSONObject) -> Unit) {
		sendRequest(apiPath, params, "GET", callback)
	}

	/**
	 * Returns an empty string when the preference is absent.
	 */
	fun apiUrl(): String = AppSettings.getPrefString(this, "api_url") ?: ""

	fun apiClient(): AuthClient = AuthClient.getInstance(this)

	/**
	 * Only an AuthException with one of three known codes gets a specific message. Any other
	 * exception type, a null code or an unknown code falls through to the temporarily-unavailable
	 * text. For example, an AuthException with code FILE_TOO_LARGE yields the attachment-limit
	 * string.
	 */
	fun errorMessage(error: Exception): String {
		val code = (error as? AuthException)?.code
		val messageRes = when (code) {
			"PASSWORD_INCORRECT" -> R.string.error_incorrect_password
			"FILE_TOO_LARGE" -> R.string.auth_attachment_limit
			"PASSWORD_POLICY" -> R.string.auth_password_rule
			else -> R.string.auth_temporarily_unavailable
		}
		return getString(messageRes)
	}

	/**
	 * Always appends the button to body at full width, 54dp tall, with a 10dp bottom margin. A
	 * caller that wants the button somewhere else must first remove it from body, as
	 * showComposeForm does.
	 */
	fun addActionButton(titleRes: Int, action: () -> Any?): Button {
		val button = Button(this).apply {
			setText(titleRes)
			isAllCaps = false
			textSize = 17f
			gravity = Gravity.CENTER_VERTICAL or Gravity.START
			setPadding(dp(16), 0, dp(16), 0)
			setTextColor(Color.rgb(30, 30, 32))
			backgroundTintList = null
			background = GradientDrawable().apply {
				setColor(Color.WHITE)
				cornerRadius = dp(10).toFloat()
				setStroke(dp(1), Color.rgb(222, 225, 232))
			}
			elevation = 0f
			compoundDrawablePadding = dp(12)
			setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, context.getDrawable(R.drawable.ic_settings_chevron), null)
			setOnClickListener { action() }
		}
		body.addView(button, LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, dp(54),
		).apply { bottomMargin = dp(10) })
		return button
	}

	/**
	 * A null previousId selects the new-ticket title, and any id selects the reply title. From top
	 * to bottom the page holds a weighted description input, attachment previews, a hidden
	 * progress bar, hidden status text, a hidden retry button, and a row with the attach link and
	 * the send button.
	 */
	fun showComposeForm(previousId: Long?) {
		selectedTicketId = previousId
		setPage(if (previousId == null) R.string.auth_new_ticket else R.string.auth_reply, ActionTask(2, previousId, this))
		// Must come after setPage, which resets body padding to its 20/28/20/24 default.
		body.setPadding(dp(16), dp(16), dp(16), dp(12))
		// Issued after setPage, so the request carries the counter value of this compose page.
		requestGet("auth_me", callback = AccountManagementHandler(this, 5))
		val input = EditText(this).apply {
			setHint(R.string.auth_ticket_description)
			setHintTextColor(Color.rgb(199, 199, 204))
			setTextColor(Color.BLACK)
			textSize = 17f
			gravity = Gravity.TOP
			minLines = 5
			minimumHeight = dp(140)
			inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
			setPadding(dp(14), dp(14), dp(14), dp(14))
			background = GradientDrawable().apply { setColor(Color.WHITE); cornerRadius = dp(10).toFloat() }
		}
		// A height of 0 with weight 1 lets the input take whatever height is left inside the
		// fill-viewport scroll view.
		body.addView(input, LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f,
		).apply { bottomMargin = dp(12) })

		// Attachment preview area
		val attachmentContainer = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
		this.attachmentContainer = attachmentContainer
		body.addView(attachmentContainer)
		// Runs after the container field is assigned, because renderAttachments returns early when
		// it is null. With no attachments, it hides the container.
		renderAttachments()

		// Hidden at first; with a max of 100, progress is set as a percentage.
		val progress = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal).apply {
			max = 100
			visibility = View.GONE
		}
		body.addView(progress, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(8)))
		val status = TextView(this).apply {
			textSize = 17f
			setPadding(dp(12), dp(12), dp(12), dp(12))
			visibility = View.GONE
		}
		body.addView(status)
		val retry = Button(this).apply {
			setText(R.string.fault_email_button)
			isAllCaps = false
			visibility = View.GONE
			setOnClickListener(ActionClickListener(5, this@AccountManagementActivity, input))
		}
		body.addView(retry)
		// Shared with the submit action, which may replace these values.
		val formKey = Ref.ObjectRef<String>()
		// A fresh random key is made each time the form opens, and the nonce starts empty; both
		// live in shared holders that the submit action can read and replace across clicks.
		formKey.element = UUID.randomUUID().toString()
		val formNonce = Ref.ObjectRef<String>()
		formNonce.element = ""
		// Filled only after addActionButton returns, because the submit action is built before the
		// button exists and reaches it later through this holder.
		val send = Ref.ObjectRef<Button>()
		val actions = LinearLayout(this).apply {
			orientation = LinearLayout.HORIZONTAL
			gravity = Gravity.CENTER_VERTICAL
		}
		val attach = TextView(this).apply {
			setText(R.string.recovery_attach_files)
			setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.auth_paperclip, 0, 0, 0)
			compoundDrawablePadding = dp(5)
			textSize = 14f
			gravity = Gravity.CENTER_VERTICAL
			setTextColor(primaryBlue)
			isFocusable = true
			contentDescription = getString(R.string.auth_add_files)
			compoundDrawableTintList = ColorStateList.valueOf(primaryBlue)
			setOnClickListener(ActionClickListener(2, this@AccountManagementActivity, this))
		}
		actions.addView(attach, LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			dp(44),
		))
		val actionsParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(44))
		actionsParams.topMargin = dp(12)
		body.addView(actions, actionsParams)
		val sendButton = addActionButton(R.string.fault_send, TicketSubmitAction(this, input, formNonce, formKey, send, attach, retry, progress, status, previousId))
		send.element = sendButton
		// addActionButton placed the button in body, so it is removed there and re-added after a
		// weighted Space, which pushes it to the end of the actions row at 96x44dp.
		body.removeView(sendButton)
		actions.addView(Space(this), LinearLayout.LayoutParams(0, 1, 1f))
		actions.addView(sendButton, LinearLayout.LayoutParams(dp(96), dp(44)))
		// Drops the chevron that addActionButton added and centers the label for the filled style.
		sendButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
		sendButton.gravity = Gravity.CENTER
		sendButton.setTextColor(Color.WHITE)

		styleButton(sendButton, primaryBlue)
		sendButton.minimumHeight = dp(44)
		sendButton.minHeight = dp(44)
		sendButton.setPadding(dp(16), 0, dp(16), 0)
	}

	/**
	 * Shows eight single-character fields in two groups of four with a dash between them, and a
	 * confirm button that stays disabled until the joined text matches the code pattern. The row
	 * is forced left-to-right so the field order matches the code order in right-to-left locales.
	 */
	fun showDeviceCodeForm() {
		setPage(R.string.auth_device_code_title, AccountActions(this, 15))
		addNoteText(getString(R.string.auth_device_code_prompt))

		val rowLayout = LinearLayout(this).apply {
			orientation = LinearLayout.HORIZONTAL
			layoutDirection = View.LAYOUT_DIRECTION_LTR
			gravity = Gravity.CENTER_VERTICAL
		}
		val confirmButton = Button(this).apply {
			setText(R.string.qr_sheet_confirm)
		}
		styleButton(confirmButton, primaryBlue)
		confirmButton.isEnabled = false

		// One field per code character.
		val inputs = (0 until 8).mapTo(ArrayList()) { position ->
			BackspaceAwareEditText(this, null, 0).apply {
				setSingleLine()
				inputType =
					InputType.TYPE_CLASS_TEXT or
						InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS or
						InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
				// Only the last field offers Done; the others offer Next.
				imeOptions = if (position == 7) EditorInfo.IME_ACTION_DONE else EditorInfo.IME_ACTION_NEXT
				typeface = Typeface.MONOSPACE
				gravity = Gravity.CENTER
				textDirection = View.TEXT_DIRECTION_LTR
				textSize = 20f
				setTextColor(Color.rgb(32, 33, 36))
				setPadding(0, 0, 0, 0)
				// Selecting all on focus means typing into a filled field replaces its character
				// instead of appending to it.
				setSelectAllOnFocus(true)
				// Positions are announced from one, so field 0 is read as position 1.
				contentDescription = getString(R.string.auth_device_code_position, position + 1)
			}
		}

		// Exactly eight characters drawn from A-H, J-N, P-Z and 2-9, which excludes I, O, 0 and 1.
		// For example, ABCD2345 matches, but ABCD1234 does not because it contains 1.
		val codePattern = Regex("[A-HJ-NP-Z2-9]{8}")
		// A single flag shared by all eight text watchers, so a value set while one field is
		// handled is visible to the others.
		val updating = Ref.BooleanRef()
		inputs.forEachIndexed { position, field ->
			if (position == 4) {
				// Inserted before the fifth field, 14dp wide, and hidden from accessibility so
				// only the code characters are read out.
				val groupSeparator = TextView(this).apply {
					text = "-"
					gravity = Gravity.CENTER
					setTextColor(Color.GRAY)
					importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
				}
				rowLayout.addView(groupSeparator, LinearLayout.LayoutParams(dp(14), dp(48)))
			}
			val params =
				LinearLayout.LayoutParams(0, dp(48), 1f).apply {
					// Positions 3 and 7 end a group, so they get no end margin; the separator or
					// the row edge follows them.
					if (position != 3 && position != 7) marginEnd = dp(4)
				}
			rowLayout.addView(field, params)
			// Every listener receives the whole inputs list and the shared pattern rather than
			// just its own field.
			field.setOnFocusChangeListener(PinFieldFocusListener(confirmButton, codePattern, inputs, this))
			field.emptyBackspaceHandler = OtpInputAction(position, inputs, 0)
			field.addTextChangedListener(CodeInputWatcher(updating, position, field, inputs, this, confirmButton, codePattern))
			field.setOnEditorActionListener(EditorActionHandler(confirmButton, inputs))
		}
		// Full width in portrait, otherwise capped to the screen width minus margins.
		val formWidth =
			if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
				LinearLayout.LayoutParams.MATCH_PARENT
			} else {
				// Example: a landscape screen 700dp wide gives 660, which is capped to 380dp; a
				// 30dp width gives -10, which is clamped up to 1.
				dp((resources.configuration.screenWidthDp - 40).coerceIn(1, 380))
			}
		val rowParams = LinearLayout.LayoutParams(formWidth, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
			gravity = Gravity.CENTER_HORIZONTAL
			topMargin = dp(12)
			bottomMargin = dp(16)
		}
		body.addView(rowLayout, rowParams)

		val confirmParams = LinearLayout.LayoutParams(formWidth, dp(48)).apply {
			gravity = Gravity.CENTER_HORIZONTAL
		}
		body.addView(confirmButton, confirmParams)
		confirmButton.setOnClickListener(ClickDispatcher(codePattern, this, inputs, 0))
		// The initial call sets the button state and draws the borders, since the listeners only
		// react to later focus or text changes.
		updateCodeInputs(confirmButton, codePattern, inputs)
	}

	/**
	 * Joins every field's text and enables confirm only on a full match, so seven filled fields
	 * (seven characters) keep it disabled. Each call replaces every border: the focused field gets
	 * a 2dp blue stroke and the others a 1dp grey one.
	 */
	fun updateCodeInputs(confirmButton: Button, codePattern: Regex, inputs: List<BackspaceAwareEditText>) {
		confirmButton.isEnabled = codePattern.matches(inputs.joinToString("") { it.text.toString() })
		for (field in inputs) {
			val border = GradientDrawable()
			border.cornerRadius = dp(7).toFloat()
			border.setColor(Color.WHITE)
			border.setStroke(dp(if (field.hasFocus()) 2 else 1), if (field.hasFocus()) primaryBlue else Color.rgb(218, 219, 223))
			field.background = border
		}
	}

	/**
	 * Shows a centered dots placeholder and requests the device list. When confirmation is
	 * required, it also launches ResendTimerCoroutine with the counter value taken after setPage.
	 */
	fun showDevices(requiresConfirmation: Boolean) {
		setPage(R.string.auth_devices, AccountActions(this, 2))
		val loading = FrameLayout(this).apply {
			addView(QrDotsLoadingView(this@AccountManagementActivity, null), FrameLayout.LayoutParams(dp(36), dp(36), Gravity.CENTER))
		}
		body.addView(loading, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(74)))
		requestGet("auth_devices", callback = AccountManagementHandler(this, 1))
		if (requiresConfirmation) {
			val sessionToken = requestCounter
			lifecycleScope.launch { ResendTimerCoroutine(sessionToken, this@AccountManagementActivity).run() }
		}
	}

	fun confirmRevoke(device: JSONObject, isCurrentDevice: Boolean) {
		// The dialog opens only when the device status is 1 and either it is another device or the
		// VPN is not connected; otherwise nothing happens. A missing status reads as 0 and also
		// shows nothing.
		if (device.optInt("status") == 1 && (!isCurrentDevice || !isVpnConnected())) {
			val title = getString(R.string.auth_revoke)
			val message = getString(R.string.auth_revoke_confirm, device.optString("device_name"))
			val confirmLabel = getString(R.string.auth_revoke)
			showDialogWithDefaults(this, title, message, confirmLabel, null, RevokeDeviceTask(this, device, isCurrentDevice), 32)
		}
	}

	/**
	 * Adds a 1dp inset divider before the new field whenever the container already has children,
	 * so the first field gets none. The field itself is 53dp tall.
	 */
	fun addPasswordField(container: LinearLayout, hintRes: Int): EditText {
		val field = EditText(this).apply {
			setHint(hintRes)
			setHintTextColor(Color.rgb(199, 199, 204))
			setTextColor(Color.BLACK)
			textSize = 17f
			setSingleLine(true)
			inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
			setPadding(dp(16), 0, dp(16), 0)
			background = ColorDrawable(Color.WHITE)
		}
		if (container.childCount > 0) {
			val divider = View(this)
			divider.setBackgroundColor(Color.rgb(229, 229, 234))
			val dividerParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(1)).apply {
				marginStart = dp(16)
				marginEnd = dp(16)
			}
			container.addView(divider, dividerParams)
		}
		container.addView(field, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(53)))
		return field
	}

	/**
	 * Truncates toward zero: at density 2.75, dp(7) is 19.25 and becomes 19.
	 */
	fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

	/**
	 * Returns without any UI when no cached profile exists. The code can be changed once: when
	 * code_changed is 1, a notice is shown instead of the editor. The field is prefilled with the
	 * current code or nickname, and the possibly-null userid preference is passed to the
	 * submitter.
	 */
	fun showEditDialog(editingCode: Boolean) {
		val userId = AppSettings.getPrefString(this, "userid")
		val profile = AccountProfiles.readCachedProfile(this) ?: return
		if (editingCode && profile.optInt("code_changed") == 1) {
			val warning = getString(R.string.profile_code_used)
			AuthUtils.showNotice(AuthUtils, this, warning, null, 28)
			return
		}
		val editText = EditText(this).apply {
			setSingleLine(); setText(profile.optString(if (editingCode) "code" else "nickname"))
			inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
		}
		val title = getString(if (editingCode) R.string.profile_user_code else R.string.profile_nickname)
		val message = getString(if (editingCode) R.string.profile_code_once else R.string.profile_nickname_hint)
		val saveLabel = getString(R.string.profile_save)
		showDialog(this, title, message, saveLabel, editingCode, editText, ProfileFieldSubmitter(editText, editingCode, this, userId, profile))
	}

	/**
	 * Draws the account page from the cached profile first, so the screen has content while the
	 * background job runs.
	 */
	fun loadAccount() {
		showAccountManagement()
		lifecycleScope.launch(block = ActivityRefreshJob(0, this))
	}

	fun showLinkedLogins() {
		setPage(R.string.profile_more_logins, AccountActions(this, 16))
		// A missing profile or linked_providers array is treated as empty, which leaves both
		// providers unlinked.
		val profile = AccountProfiles.readCachedProfile(this) ?: JSONObject()
		val linkedProviders = profile.optJSONArray("linked_providers") ?: JSONArray()
		val group = addCardSection(this, body)
		for (provider in listOf("apple", "google")) {
			var linked = false
			var index = 0
			// A linear scan for an exact string match; duplicate entries simply set linked to true
			// again.
			while (index < linkedProviders.length()) {
				if (linkedProviders.optString(index) == provider) linked = true
				index += 1
			}
			val name = if (provider == "apple") "Apple" else "Google"
			// The row is clickable only when not linked, and linked rows are also disabled and
			// drawn at half opacity.
			val row = createMenuRowWithDefaults(this, name, 0, !linked, AccountLoginAction(0, this, provider, profile), 4)
			row.isEnabled = !linked
			row.alpha = if (linked) 0.5f else 1f
			row.addView(TextView(this).apply {
				setText(if (linked) R.string.profile_linked else R.string.profile_link)
				textSize = 17f
				setTextColor(if (linked) Color.GRAY else primaryBlue)
			}, row.childCount - if (linked) 0 else 1)
			appendWithDivider(group, row)
		}
	}

	/**
	 * Every page method calls this first, because it wipes body; anything added before the call
	 * would be lost.
	 */
	fun setPage(titleRes: Int, action: () -> Any?) {
		isTicketsView = false
		openTicketId = null
		activeLoader?.dismiss()
		activeLoader = null
		// Example: a request launched while the counter is 4 still carries 4 after the user opens
		// another page and the counter becomes 5.
		requestCounter++
		replyAction.visibility = View.GONE
		body.setPadding(dp(20), dp(28), dp(20), dp(24))
		body.removeAllViews()
		footer.visibility = View.GONE
		pageTitle.setText(titleRes)
		backHandler = action
	}

	/**
	 * The loading dialog is stored in activeLoader, so leaving the page before auth_me answers
	 * dismisses it. When this page is opened straight from the intent, defaultState is still
	 * change, because only showAccountManagement and a saved password update it.
	 */
	fun showPasswordSetup() {
		setPage(if (defaultState == "set") R.string.auth_set_password else R.string.auth_change_password, AccountActions(this, 1))
		val loader = UiHelper.showLoading(this, "")
		activeLoader = loader
		requestGet("auth_me", callback = MultiCallback(2, loader, this))
	}

	/**
	 * An empty value adds nothing. Otherwise a grey, right-aligned label of at most two lines is
	 * inserted before the last child of a clickable row, or appended to a non-clickable one. The
	 * row's clickable and focusable flags are then set to match.
	 */
	fun createRow(titleRes: Int, value: String = "", clickable: Boolean = true, action: () -> Any? = {}): LinearLayout {
		val row = createMenuRowWithDefaults(this, getString(titleRes), 0, clickable, action, 4)
		if (value.isNotEmpty()) {
			row.addView(TextView(this).apply {
				text = value
				textSize = 17f
				setTextColor(Color.rgb(142, 142, 147))
				gravity = Gravity.END
				maxLines = 2
			}, row.childCount - if (clickable) 1 else 0, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { marginStart = dp(8) })
		}
		row.isClickable = clickable
		row.isFocusable = clickable
		return row
	}

	/**
	 * Rebuilds all previews from scratch on every call and hides the container when the list is
	 * empty. It walks a copy of the list, so changes to attachments during the loop do not disturb
	 * it.
	 */
	fun renderAttachments() {
		val container = attachmentContainer ?: return
		container.removeAllViews()
		val grid = LinearLayout(container.context).apply { orientation = LinearLayout.HORIZONTAL }
		container.addView(HorizontalScrollView(container.context).apply {
			isHorizontalScrollBarEnabled = false
			addView(grid)
		})
		container.visibility = if (attachments.isEmpty()) View.GONE else View.VISIBLE
		attachments.toList().forEach { attachment ->
			val p = FrameLayout(container.context).apply {
				background = roundedBackground(Color.rgb(225, 228, 234), dp(8).toFloat())
				// Clipping to the outline makes the thumbnail follow the 8dp rounded corners.
				clipToOutline = true
			}
			if (attachment.thumbnail != null) {
				p.addView(ImageView(container.context).apply {
					setImageBitmap(attachment.thumbnail)
					scaleType = ImageView.ScaleType.CENTER_CROP
				}, FrameLayout.LayoutParams(-1, -1))
			} else {
				p.addView(TextView(container.context).apply {
					// Without a thumbnail, the tile shows the text after the last dot, cut to five
					// characters and uppercased: report.pdf shows PDF, archive.backup shows BACKU,
					// and a name with no dot shows FILE.
					text = "\u25a4\n" + attachment.name.substringAfterLast('.', "FILE").take(5).uppercase(Locale.ROOT)
					gravity = Gravity.CENTER
					textSize = 16f
					setTextColor(Color.GRAY)
				}, FrameLayout.LayoutParams(-1, -1))
			}
			val remove = FrameLayout(container.context).apply {
				contentDescription = getString(R.string.auth_remove_attachment)
				// Decided at render time, so a change to attachmentsLocked only shows after
				// renderAttachments runs again.
				isEnabled = !attachmentsLocked
				isClickable = true
				isFocusable = true
				setOnClickListener(ActionClickListener(3, this@AccountManagementActivity, attachment))
			}
			remove.addView(ImageView(container.context).apply {
				setImageResource(R.drawable.auth_attachment_remove)
				scaleType = ImageView.ScaleType.FIT_CENTER
			}, FrameLayout.LayoutParams(dp(22), dp(22), Gravity.END or Gravity.TOP).apply { topMargin = dp(3); marginEnd = dp(3) })
			// A 44dp touch target around the 22dp remove icon.
			p.addView(remove, FrameLayout.LayoutParams(dp(44), dp(44), Gravity.END or Gravity.TOP))
			grid.addView(p, GridLayout.LayoutParams().apply {
				width = dp(72)
				height = dp(72)
				marginEnd = dp(10); bottomMargin = dp(10)
			})
		}
	}

	/**
	 * Built from the cached profile, or from an empty object when none is cached. Username, code
	 * and expiration fall back to stored preferences when the profile lacks them. Guests get a
	 * disabled, greyed password row, and the payment, device and session cards are left out for
	 * them.
	 */
	fun showAccountManagement() {
		setPage(R.string.auth_account_management, AccountActions(this, 5))
		val profile = AccountProfiles.readCachedProfile(this) ?: JSONObject()
		val guest = AccountProfiles.isGuestProfile(this)
		// Updated here and after a saved password (AccountRequestTask); showPasswordSetup reads it later.
		defaultState = profile.optString("password_mode", "change")
		val planGroup = addCardSection(this, body)
		val avatarRow = createRow(R.string.profile_avatar, action = AccountActions(this, 8)).apply { minimumHeight = dp(88) }
		val avatarView = ImageView(this).apply {
			background = roundedBackground(Color.rgb(232, 235, 240), dp(11).toFloat())
			clipToOutline = true
			contentDescription = getString(R.string.profile_avatar)
		}
		val cachedAvatar = profile.optString("avatar_url")
		AvatarCache.loadAvatar(avatarView, cachedAvatar)
		// Inserted before the row's last child, ahead of the trailing element of a clickable row.
		avatarRow.addView(avatarView, avatarRow.childCount - 1, LinearLayout.LayoutParams(dp(56), dp(56)))
		appendWithDivider(planGroup, avatarRow)
		appendWithDivider(planGroup, createRow(
				R.string.profile_nickname,
				profile.optString("nickname").ifEmpty { getString(R.string.profile_not_set) },
				action = AccountActions(
					this,
					9,
				),
			),
		)
		addNoteText(getString(R.string.profile_account_info))
		// addNoteText always appends, so the last child is the note just added, which is then
		// restyled smaller and grey.
		val bodyText = body.getChildAt(body.childCount - 1) as TextView
		bodyText.textSize = 13f
		bodyText.setTextColor(Color.GRAY)
		val accountGroup = addCardSection(this, body)
		appendWithDivider(accountGroup, createRow(R.string.profile_login, if (guest) getString(R.string.profile_guest_account) else profile.optString("username", AppSettings.getPrefString(this, "username")), false))
		appendWithDivider(accountGroup, createRow(R.string.profile_user_code, profile.optString("code", AppSettings.getPrefString(this, "invitcode")), action = AccountActions(
				this,
				10,
			)),
		)
		val passwordRow = createRow(R.string.profile_password, getString(if (guest) R.string.profile_guest_password else R.string.auth_change_password), !guest, AccountActions(
				this,
				11,
			),
		)
		// Relies on the row's first child being its title TextView.
		if (guest) (passwordRow.getChildAt(0) as TextView).setTextColor(Color.LTGRAY)
		appendWithDivider(accountGroup, passwordRow)
		val expirationRow = createRow(R.string.profile_expiration, profile.optString("expiration", AppSettings.getPrefString(this, "expiration")), false)
		val rechargeButton = Button(this).apply {
			text = "${getString(R.string.profile_recharge)}  \u203a"
			isAllCaps = false
			textSize = 17f
			setTextColor(primaryBlue)
			background = ColorDrawable(Color.TRANSPARENT)
			setOnClickListener(AccountClickHandler(this@AccountManagementActivity, 0))
		}
		expirationRow.addView(rechargeButton, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp(44)))
		appendWithDivider(accountGroup, expirationRow)
		appendWithDivider(addCardSection(this, body), createRow(R.string.profile_more_logins, action = AccountAuthAction(guest, this, 0)))
		if (!guest) {
			val paymentGroup = addCardSection(this, body)
			appendWithDivider(paymentGroup, createMenuRowWithDefaults(this, getString(R.string.charge_record), 0, false, AccountActions(
					this,
					12,
				), 12,
				),
			)
			appendWithDivider(paymentGroup, createRow(R.string.auth_device_code_title, action = AccountActions(this, 13)))
			appendWithDivider(paymentGroup, createMenuRowWithDefaults(this, getString(R.string.auth_devices), 0, false, AccountActions(
					this,
					14,
				), 12,
				),
			)
			val sessionGroup = addCardSection(this, body)
			for ((titleRes, action) in listOf(
				R.string.auth_sign_out_current to AccountActions(
					this,
					6,
				),
				R.string.settings_delete_account to AccountActions(
					this,
					7,
				),
			)) {
				// isVpnConnected is read separately for the enabled state and for the color; both
				// treat status 1 or 2 as connected.
				val row = createMenuRowWithDefaults(this, getString(titleRes), 0, false, action, 4)
				// Session actions are disabled while the VPN is connecting or connected.
				row.isEnabled = !isVpnConnected()
				(row.getChildAt(0) as TextView).setTextColor(if (isVpnConnected()) Color.LTGRAY else dangerRed)
				appendWithDivider(sessionGroup, row)
			}
		}
	}

	/**
	 * Web URLs in the text become tappable links through autoLink plus LinkMovementMethod.
	 */
	fun addNoteText(text: String) {
		val container = body
		container.addView(TextView(this).apply {
			this.text = text
			autoLinkMask = Linkify.WEB_URLS
			movementMethod = LinkMovementMethod.getInstance()
			textSize = 16f
			setPadding(0, dp(8), 0, dp(12))
		}, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
	}

	/**
	 * openTicketId is set after setPage, which clears it. The counter is captured after the
	 * increment and passed to the callback together with the ticket id.
	 */
	fun openTicket(ticketId: Long) {
		setPage(R.string.auth_my_tickets, AccountActions(this, 17))
		openTicketId = ticketId
		body.setPadding(dp(20), dp(14), dp(20), dp(24))
		body.addView(FrameLayout(this).apply {
			addView(QrDotsLoadingView(this@AccountManagementActivity, null), FrameLayout.LayoutParams(dp(36), dp(36), Gravity.CENTER))
		}, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(74)))
		val sessionToken = requestCounter
		val payload = JSONObject().put("ticket_id", ticketId)
		requestGet("ticket_get", payload, TicketDetailsCallback(this, ticketId, sessionToken))
	}

	/**
	 * Marks the newest support reply of the shown ticket as read, while that page is still current
	 * and the screen is at least resumed.
	 */
	fun onSupportReplyShown(generation: Int, ticketId: Long, replyId: Long) {
		if (generation != requestCounter || !lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) return
		sendRequest("ticket_mark_read", JSONObject().put("ticket_id", ticketId).put("reply_id", replyId), "POST") {}
	}

	/**
	 * Fills an attachment tile with the file's preview (support_file_get); without one the tile
	 * keeps its extension placeholder.
	 */
	suspend fun loadAttachmentPreview(generation: Int, tile: FrameLayout, attachment: JSONObject) =
		ActivityActionCoroutine(generation, this, tile, attachment).run()

	/**
	 * Parses text in the form yyyy-MM-dd HH:mm:ss as UTC and formats it as a short date and time
	 * in the app's locale and the device's default time zone. Text in any other shape, or any
	 * other failure, is returned unchanged.
	 */
	fun formatDate(raw: String): String = try {
		SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(raw)!!.let {
			DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, AppSettings.getAppLocale(this)).format(it)
		}
	} catch (ignored: Throwable) {
		raw
	}

	/**
	 * The index is clamped, so 7 reads as closed and -1 reads as pending.
	 */
	fun statusLabel(value: Int): String = getString(intArrayOf(R.string.auth_ticket_pending, R.string.auth_ticket_processing, R.string.auth_ticket_resolved, R.string.auth_ticket_closed)[value.coerceIn(0, 3)])

	/**
	 * isTicketsView is set after setPage, which resets it. The loading placeholder sits between
	 * the new-ticket button and the list card, and any cached ticketList is drawn at once before
	 * the loader job is launched with the captured counter.
	 */
	fun showTickets() {
		setPage(R.string.auth_my_tickets, AccountActions(this, 3))
		isTicketsView = true
		AccountStateCache.requestRefresh(this, true)
		val sessionToken = requestCounter
		val newButton = addActionButton(R.string.auth_new_ticket, AccountActions(this, 4))
		styleButton(newButton, primaryBlue)
		val loading = FrameLayout(this)
		body.addView(loading, LinearLayout.LayoutParams(-1, dp(74)))
		loading.addView(QrDotsLoadingView(this, null), FrameLayout.LayoutParams(dp(36), dp(36), Gravity.CENTER))
		val list = addCardSection(this, body)
		ticketList?.let { renderTickets(list, it) }
		if (setOf<String?>("empty", "failed").contains(null)) {
			lifecycleScope.launch(block = TicketListLoader(sessionToken, this, loading, list, 0))
			return
		}
		lifecycleScope.launch(block = TicketListLoader(sessionToken, this, loading, list, 1))
	}

	/**
	 * Clears the container and adds one card per ticket. The chevron appears only when unread is
	 * 0. Status 1 is blue, status 2 is green, and anything else is grey. The detail line shows
	 * ticket_no and the formatted updated_utc separated by a middle dot.
	 */
	fun renderTickets(container: LinearLayout, tickets: JSONArray) {
		container.removeAllViews()
		for (index in 0 until tickets.length()) {
			val ticket = tickets.getJSONObject(index)
			val card = LinearLayout(this).apply {
				orientation = LinearLayout.VERTICAL
				setPadding(dp(16), dp(12), dp(16), dp(12))
				background = roundedBackground(Color.WHITE, dp(10).toFloat())
				isClickable = true
				isFocusable = true
				setOnClickListener(ActionClickListener(4, this@AccountManagementActivity, ticket))
			}
			val header = LinearLayout(this).apply { gravity = Gravity.CENTER_VERTICAL }
			val subject = TextView(this).apply {
				text = ticket.optString("subject")
				textSize = 17f
				setTextColor(Color.BLACK)
				maxLines = 2
			}
			header.addView(subject, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
			header.addView(createBadge(this, ticket.optInt("unread")))
			if (ticket.optInt("unread") == 0) {
				header.addView(TextView(this).apply {
					text = "\u203a"
					textSize = 26f
					setTextColor(Color.LTGRAY)
				})
			}
			card.addView(header)
			val status = TextView(this).apply {
				text = statusLabel(ticket.optInt("status"))
				textSize = 14f
				setTextColor(
					when (ticket.optInt("status")) {
						1 -> primaryBlue
						2 -> Color.rgb(52, 199, 89)
						else -> Color.GRAY
					},
				)
			}
			card.addView(status)
			val details = TextView(this).apply {
				text = ticket.optString("ticket_no") + " \u00b7 " + formatDate(ticket.optString("updated_utc"))
				textSize = 12f
				setTextColor(Color.GRAY)
			}
			card.addView(details)
			appendWithDivider(container, card)
		}
	}

	/**
	 * All lateinit views are assigned before observers are attached and before the first page is
	 * drawn. The intent extras are checked in priority order: password_setup, then compose, then
	 * tickets; with none of them set, the account page opens.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val root = LinearLayout(this).apply {
			orientation = LinearLayout.VERTICAL
			setBackgroundColor(Color.rgb(242, 242, 247))
		}
		val header = FrameLayout(this)
		header.addView(Toolbar(this, null).apply {
			setBackgroundColor(coralColor)
			setNavigationIcon(R.drawable.auth_login_back)
			setNavigationOnClickListener(AccountClickHandler(this@AccountManagementActivity, 1))
		}, FrameLayout.LayoutParams(-1, dp(52)))
		pageTitle = TextView(this).apply {
			setText(R.string.auth_account_management)
			textSize = 20f
			gravity = Gravity.CENTER
			setTextColor(Color.WHITE)
		}
		// The 56dp side margins keep the centered title clear of the navigation icon and the 64dp
		// reply action.
		header.addView(pageTitle, FrameLayout.LayoutParams(-1, dp(52)).apply { leftMargin = dp(56); rightMargin = dp(56) })
		replyAction = TextView(this).apply {
			setText(R.string.auth_reply)
			textSize = 17f
			setTextColor(Color.WHITE)
			gravity = Gravity.CENTER
			visibility = View.GONE
			isClickable = true
			isFocusable = true
		}
		header.addView(replyAction, FrameLayout.LayoutParams(dp(64), dp(52), Gravity.END))
		root.addView(header)
		val scroll = ScrollView(this).apply { isFillViewport = true }
		body = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(dp(20), dp(28), dp(20), dp(24)) }
		scroll.addView(body)
		// Zero height with weight 1 makes the scroll view fill the space between the header and
		// the footer.
		root.addView(scroll, LinearLayout.LayoutParams(-1, 0, 1f))
		footer = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(dp(20), dp(12), dp(20), dp(12)); visibility = View.GONE }
		root.addView(footer)
		setContentView(root)
		window.statusBarColor = coralColor
		window.navigationBarColor = surfaceColor
		AccountStateCache.state.observe(this, Observer(AccountManagementHandler(this, 3)))
		AccountProfiles.notifier.observe(this, Observer(AccountManagementHandler(this, 4)))
		// Back goes to the current page's handler.
		onBackPressedDispatcher.addCallback(this) { handleBackPress() }
		when {
			intent.getBooleanExtra("password_setup", false) -> showPasswordSetup()
			intent.getBooleanExtra("compose", false) -> showComposeForm(null)
			intent.getBooleanExtra("tickets", false) -> showTickets()
			else -> loadAccount()
		}
		AccountStateCache.requestRefresh(this, false)
	}

	/**
	 * Polling is stopped before super.onDestroy runs.
	 */
	override fun onDestroy() {
		pollingController?.stop()
		super.onDestroy()
	}

	/**
	 * Runs on every return to the foreground, including the first, so tickets refresh and polling
	 * resumes each time.
	 */
	override fun onResume() {
		super.onResume()
		AccountStateCache.requestRefresh(this, true)
		pollingController?.resume()
	}

	/**
	 * Always consumes the back press and leaves navigation to the current page's handler.
	 */
	fun handleBackPress(): Boolean {
		backHandler()
		return true
	}

	/**
	 * Returns when the list is empty, an upload has already started, or attachments are locked.
	 * The flag is set before launching, so a second call returns early.
	 */
	fun startUploads(nonce: List<*>) {
		if (nonce.isEmpty() || uploadStarted || attachmentsLocked) return
		uploadStarted = true
		lifecycleScope.launch(block = i0_2(nonce, this, 8) as suspend CoroutineScope.() -> Unit)
	}

	companion object {
		fun isVpnConnected(): Boolean {
			val status = ICSOpenVPNApplication.connection_status
			return status == 1 || status == 2
		}
	}
}
