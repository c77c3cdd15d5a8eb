/*
 * Keeps the signed-in account's in-app notices. It stores an encrypted notice proof for each
 * account, uses it to fetch pages of notices from the server, merges those pages into one list and
 * shows an unread or explicitly opened notice in a modal dialog. signIn encrypts the proof with an
 * Android Keystore key and starts a refresh. refreshNotices runs one fetch at a time, and each
 * result updates notices, listeners and scheduleShow. A generation counter lets signIn and signOut
 * discard a fetch that is already running, and notification taps reach the list through openIntent
 * and shared preferences.
 */
package app.notice

import android.app.Activity
import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.Base64
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.edit
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.account2.roundedBackground
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.pelletix.android.client.R
import app.ads.AppSettings
import app.ui.BaseActivity
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.security.KeyStore
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * The coroutine scope runs on Dispatchers.Main and delayed work goes through the main Handler, so
 * the fields below are changed on the main thread without locking.
 */
internal object NoticeManager {
    private const val NOTICE_PREFS = "app_notices"
    private const val NOTICE_PROOF_ALIAS = "galmevex_notice_session"
    private const val NOTICE_KEY_ALGORITHM = "AES"
    private const val NOTICE_ANDROID_KEYSTORE = "AndroidKeyStore"
    private const val NOTICE_KEY_TAG_LENGTH_BITS = 128
    /**
     * An automatic refresh is skipped within 20 s of the last successful fetch. For example, after
     * a fetch at t=0, start at t=15 s does nothing and start at t=25 s fetches again.
     */
    private const val NOTICE_FETCH_TTL_MS = 20_000L
    /**
     * The activity is checked again after this delay, because it may have finished in the
     * meantime.
     */
    private const val NOTICE_SHOW_DELAY_MS = 900L

    var appContext: Context? = null
    /**
     * SupervisorJob keeps the scope usable after one launched coroutine fails.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val mainHandler = Handler(Looper.getMainLooper())
    private var fetchJob: Job? = null
    /**
     * Set when a manual refresh arrives while a fetch is active, so that one more manual refresh
     * runs as soon as the active fetch finishes.
     */
    private var refreshPending = false
    private var fetching = false
    /**
     * Incremented by signIn and signOut. A fetch compares its captured value with this one and
     * drops its result if they differ.
     */
    private var generation = 0
    /**
     * The id of the first notice in the list. refreshNotices sends it as "since" on a forced
     * refresh, and skips forced refreshes while it is null.
     */
    var lastSeenId: String? = null
    /**
     * Held weakly, so a finished activity can still be collected. scheduleShow only shows a dialog
     * when this still gives a live activity.
     */
    var activityRef: WeakReference<Activity?> = WeakReference(null)
    var noticeDialog: Dialog? = null
    var shownNotice: Notice? = null
    var showScheduled = false
    /**
     * Once true, scheduleShow stops picking unread notices by itself, and only an explicit
     * openNoticeId can open another dialog. Sign-in, sign-out and opened notifications reset it.
     */
    var noticeHandled = false
    var fetchFailed = false
    /**
     * The id of a notice that a notification asked to open. It stays set until that notice is
     * found in the list and shown.
     */
    var openNoticeId: String? = null
    var lastFetchAt = 0L
    /**
     * A linked set keeps listeners in the order they were added and ignores a duplicate add.
     */
    val listeners = linkedSetOf<() -> Unit>()
    var notices: List<Notice> = emptyList()
        private set

    /**
     * Builds a Notice, treating it as read when the server says so or when the account has any
     * local receipt for its id, whatever that receipt's value is.
     */
    private fun parseNoticeItem(item: JSONObject, receipts: Set<String>): Notice {
        val notice = Notice(
            item.getString("id"),
            item.getString("title"),
            item.getString("body"),
            item.getLong("published_at"),
            item.getBoolean("read") || item.getString("id") in receipts
        )
        // A failed require throws IllegalArgumentException, and refreshNotices' runCatching turns
        // that into a failed fetch for the whole page. For example, id "0", a blank title or a
        // 121-code-point title rejects the page. Code points are counted, so an emoji made of two
        // chars counts as one.
        require(notice.id.toLongOrNull()?.let { it > 0 } == true &&
                notice.title.isNotBlank() &&
                notice.body.isNotBlank() &&
                notice.published > 0 &&
                notice.title.codePointCount(0, notice.title.length) <= 120 &&
                notice.body.codePointCount(0, notice.body.length) <= 12000)
        return notice
    }

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(NOTICE_PREFS, Context.MODE_PRIVATE)

    /**
     * Returns the AES key under the proof alias, creating it on first use. generateKey stores the
     * key in the Android Keystore, so later calls find it there.
     */
    private fun loadSessionKey(): SecretKey {
        val keyStore = KeyStore.getInstance(NOTICE_ANDROID_KEYSTORE).apply { load(null) }
        (keyStore.getKey(NOTICE_PROOF_ALIAS, null) as? SecretKey)?.let { return it }
        val generator = KeyGenerator.getInstance(NOTICE_KEY_ALGORITHM, NOTICE_ANDROID_KEYSTORE)
        generator.init(
            KeyGenParameterSpec.Builder(
                NOTICE_PROOF_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            ).setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build()
        )
        // The key is limited to GCM with no padding, which is the "AES/GCM/NoPadding"
        // transformation that signIn and readStoredProof use.
        return generator.generateKey()
    }

    // The stored proof is only valid for the account currently signed in.
    fun readStoredProof(context: Context): String? = runCatching {
        val prefs = prefs(context)
        // runCatching is inline, so this return leaves readStoredProof with null.
        if (prefs.getString("account", "") != AppSettings.getPrefString(context, "userid").orEmpty()) return null
        // The stored value is Base64 of a 12-byte IV followed by the ciphertext and tag, the
        // layout signIn writes. A missing or short value makes copyOfRange throw, and that gives
        // null.
        val stored = Base64.decode(prefs.getString("proof", ""), Base64.NO_WRAP)
        Cipher.getInstance("AES/GCM/NoPadding")
            .apply { init(Cipher.DECRYPT_MODE, loadSessionKey(), GCMParameterSpec(NOTICE_KEY_TAG_LENGTH_BITS, stored.copyOfRange(0, 12))) }
            .doFinal(stored.copyOfRange(12, stored.size)).toString(Charsets.UTF_8)
    }.getOrNull()

    /**
     * Maps the default locale to a supported notice language. "zh-Hant-HK" and "zh-TW" give
     * zh-Hant, "zh-CN" gives zh-Hans, "de-AT" gives de, and "pt-BR" falls back to en.
     */
    fun noticeLanguage(): String {
        val tag = Locale.getDefault().toLanguageTag().lowercase(Locale.ROOT)
        if (tag.startsWith("zh")) {
            if (tag.contains("hant")) return "zh-Hant"
            val traditionalRegions = listOf("zh-tw", "zh-hk", "zh-mo")
            return if (traditionalRegions.any { tag.startsWith(it) }) {
                "zh-Hant"
            } else {
                "zh-Hans"
            }
        }
        val language = tag.substringBefore('-')
        return if (language in setOf("en", "ja", "ko", "de", "fr", "it", "ru", "fa", "tk", "tr")) language else "en"
    }

    private fun notifyListeners() {
        // Iterates over a copy, so a listener may add or remove listeners while being called.
        listeners.toList().forEach { it() }
    }

    /**
     * Takes a notification tap that carries both extras and a positive numeric notice id. Any
     * other intent is ignored.
     */
    fun openIntent(activity: BaseActivity, intent: Intent?) {
        if (intent == null) return
        val noticeId = intent.getStringExtra("notice_id") ?: return
        val accountId = intent.getStringExtra("account_id") ?: return
        val id = noticeId.toLongOrNull()
        if (id == null || id <= 0) return
        // Written for every account, so refreshNotices can pick it up once that account is the
        // signed-in one. For the current account it also takes effect at once below.
        prefs(activity).edit { putString("open_id", noticeId).putString("open_account", accountId) }
        if (accountId == AppSettings.getPrefString(activity, "userid").orEmpty()) {
            openNoticeId = noticeId
            shownNotice = null
            noticeHandled = false
        }
        // With the extras removed, handling the same intent again returns early.
        intent.removeExtra("notice_id")
        intent.removeExtra("account_id")
        mainHandler.post { scheduleShow(activity) }
    }

    fun storePushToken(context: Context, token: String) {
        // The posted manual refresh sends the new token as push_token.
        prefs(context).edit { putString("push", token) }
        mainHandler.post { refreshNotices(context, manual = true) }
    }

    // Receipts are kept per account; a notice already marked "read" keeps that state.
    fun saveReceipt(context: Context, noticeId: String, receipt: String, account: String) {
        val key = "receipts.$account"
        // Receipts are one JSON object per account that maps notice id to receipt value. For
        // example, "delivered" followed by "read" ends as "read".
        val receipts = JSONObject(prefs(context).getString(key, "{}")!!)
        if (receipts.optString(noticeId) != "read") receipts.put(noticeId, receipt)
        prefs(context).edit { putString(key, receipts.toString()) }
    }

    /**
     * Needs appContext to be set, which refreshNotices and markRead do first. A non-200 status
     * throws IllegalStateException("http N"), and every caller wraps the call in runCatching.
     */
    private suspend fun fetchNoticeData(endpoint: String, body: JSONObject): JSONObject =
        withContext(Dispatchers.IO) {
            // The notice API: a JSON POST to {api_url}/notice/api.php?do=<endpoint>.
            val connection = URL(AppSettings.server(appContext!!) + "/notice/api.php?do=" + endpoint).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.connectTimeout = 20_000
            connection.readTimeout = 20_000
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            check(connection.responseCode == 200) { "http ${connection.responseCode}" }
            JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
        }

    fun cancelNoticeNotifications(context: Context) {
        // Cancels each active notification whose tag matches the pattern, using both its tag and
        // its id.
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.activeNotifications
            .filter {
                // Only tags of the form notice-N or galmevex-notice-N are matched, where N is a
                // positive integer with no leading zero.
                it.tag?.matches(Regex("^(notice-|redgate-notice-)[1-9][0-9]*$")) == true
            }
            .forEach { manager.cancel(it.tag, it.id) }
    }

    /**
     * Gates a refresh in this order: no proof for this account, a fetch already active (a manual
     * refresh is queued instead), the 20 s TTL for automatic refreshes, and a forced refresh with
     * no lastSeenId.
     */
    fun refreshNotices(context: Context, manual: Boolean = false, force: Boolean = false) {
        val app = context.applicationContext
        appContext = app
        val proof = readStoredProof(app) ?: return
        val accountId = AppSettings.getPrefString(app, "userid").orEmpty()
        val current = fetchJob
        if (current != null && current.isActive) {
            if (manual) refreshPending = true
            return
        }
        if (!manual && !force && System.currentTimeMillis() - lastFetchAt < NOTICE_FETCH_TTL_MS) return
        if (force && lastSeenId == null) return
        // A pending tap saved by openIntent for this account becomes openNoticeId and is then
        // removed from preferences.
        if (prefs(app).getString("open_account", "") == accountId) {
            openNoticeId = prefs(app).getString("open_id", null)
            shownNotice = null
            noticeHandled = false
            prefs(app).edit { remove("open_id").remove("open_account") }
        }
        // Values are captured before launch, so the coroutine works with this request's
        // generation, since and before values.
        val sessionGeneration = generation
        val since = if (force) lastSeenId else null
        // A loadMore cursor is used once. If this call had returned earlier, pendingPage would
        // still be set for the next fetch.
        val before = pendingPage
        pendingPage = null
        fetching = true
        fetchFailed = false
        notifyListeners()
        fetchJob = scope.launch {
            val fetched = runCatching {
                val request = JSONObject()
                    .put("account_id", accountId)
                    .put("proof", proof)
                    .put("language", noticeLanguage())
                if (since != null) request.put("since", since)
                if (before != null) request.put("before", before)
                prefs(app).getString("push", null)?.let { request.put("push_token", it) }
                val data = fetchNoticeData("notices", request)
                val receipts = JSONObject(prefs(app).getString("receipts.$accountId", "{}")!!)
                val readIds = receipts.keys().asSequence().toSet()
                val items = data.getJSONArray("data")
                // Any bad item throws, so the list is replaced only when every item on the page
                // parses.
                val page = List(items.length()) { parseNoticeItem(items.getJSONObject(it), readIds) }
                // An incremental fetch of newer notices leaves the older-page cursor as it was.
                if (since == null) nextPage = data.optString("next_cursor").takeUnless { it.isBlank() || it == "null" }
                page
            }
            // A sign-in since the start of this fetch makes its result stale.
            if (sessionGeneration != generation) return@launch
            fetched.onSuccess { list ->
                notices = if (since != null) (list + notices).distinctBy { it.id } else if (before != null) (notices + list).distinctBy { it.id } else list
                lastSeenId = notices.firstOrNull()?.id ?: lastSeenId
                lastFetchAt = System.currentTimeMillis()
            }.onFailure {
                fetchFailed = true
            }
            // Runs after success and failure alike, so listeners always see fetching end. A stale
            // fetch returned above and does not reach this point, because signIn and signOut have
            // already reset these fields.
            fetching = false
            fetchJob = null
            notifyListeners()
            scheduleShow(app)
            // Runs one queued manual refresh. This fetch is finished, so the new call is not
            // blocked by the active-job check.
            if (refreshPending) {
                refreshPending = false
                refreshNotices(app, manual = true)
            }
        }
    }

    /**
     * Schedules at most one delayed show, and only when there is an unread notice or a requested
     * id.
     */
    fun scheduleShow(context: Context) {
        if (showScheduled || noticeDialog != null) return
        if (notices.any { !it.read } || openNoticeId != null) {
            showScheduled = true
            mainHandler.postDelayed(
                {
                    showScheduled = false
                    val activity = activityRef.get()
                    // Cancelling a fetch does not clear a pending post, so this check also covers
                    // an activity that went away or a dialog that opened during the delay.
                    if (activity == null || activity.isFinishing || activity.isDestroyed || noticeDialog != null) {
                        return@postDelayed
                    }
                    val openId = openNoticeId
                    // A requested id wins even if that notice is already read. If the id is not in
                    // the loaded list yet, the early return leaves openNoticeId set for a later
                    // fetch.
                    val notice = when {
                        openId != null -> notices.firstOrNull { it.id == openId }
                        !noticeHandled -> notices.firstOrNull { !it.read }
                        else -> null
                    } ?: return@postDelayed
                    openNoticeId = null
                    noticeHandled = true
                    shownNotice = notice
                    showNoticeDialog(activity, notice, openId != null)
                },
                NOTICE_SHOW_DELAY_MS
            )
        }
    }

    /**
     * Builds the dialog in code: a close button, the title, the publish time (only when opened
     * from a notification) and a scrolling body.
     */
    fun showNoticeDialog(activity: Activity, notice: Notice, openedFromNotification: Boolean) {
        val density = activity.resources.displayMetrics.density
        val stack = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding((22 * density).toInt(), (8 * density).toInt(), (22 * density).toInt(), (22 * density).toInt())
            background = roundedBackground(Color.WHITE, 20 * density)
        }
        stack.addView(ImageButton(activity).apply {
            setImageResource(R.drawable.ic_modal_close)
            background = ColorDrawable(Color.TRANSPARENT)
            contentDescription = activity.getString(R.string.app_notices_close)
            setPadding(
                (10 * density).toInt(),
                (10 * density).toInt(),
                (10 * density).toInt(),
                (10 * density).toInt()
            )
            // The dialog is not cancelable, so this button is how the user dismisses it, and every
            // close marks the notice read.
            setOnClickListener {
                markRead(activity, notice.id)
                noticeDialog?.dismiss()
            }
        }, LinearLayout.LayoutParams(
            (44 * density).toInt(),
            (44 * density).toInt()
        ).also {
            // The negative start margin moves the 44 dp button partly into the 22 dp side padding,
            // so its icon lines up closer to the edge.
            it.marginStart = -(14 * density).toInt()
            it.bottomMargin = (10 * density).toInt()
        })
        stack.addView(TextView(activity).apply {
            text = notice.title
            textSize = 20f
            setTypeface(null, Typeface.BOLD)
            setTextColor(Color.BLACK)
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        if (openedFromNotification) {
            stack.addView(TextView(activity).apply {
                // published is in seconds, so it is multiplied by 1000 for Date's milliseconds.
                text = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                    .format(Date(notice.published * 1000))
                textSize = 12f
                setTextColor(Color.GRAY)
            }, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).also {
                it.topMargin = (8 * density).toInt()
            })
        }
        // Height 0 with weight 1 makes the scroll view take whatever height the title and date
        // leave.
        stack.addView(TextView(activity).apply {
            text = notice.body
            setTextIsSelectable(true)
            textSize = 17f
            setTextColor(Color.BLACK)
            autoLinkMask = Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES
            movementMethod = LinkMovementMethod.getInstance()
        }.let { body ->
            ScrollView(activity).apply { addView(body) }
        }, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            0,
            1f
        ).also {
            it.topMargin = (18 * density).toInt()
            it.bottomMargin = (12 * density).toInt()
        })
        val dialog = Dialog(activity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(stack, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
            setCancelable(false)
        }
        // Assigned before show, so the close button and dismiss listener refer to this dialog.
        noticeDialog = dialog
        // After a dismiss, scheduleShow can show a pending openNoticeId. noticeHandled stays true,
        // so it does not pick another unread notice by itself.
        dialog.setOnDismissListener {
            noticeDialog = null
            scheduleShow(activity)
        }
        noticeDialog?.show()
        // Keep the dialog clear of the status and navigation bars.
        val insets = ViewCompat.getRootWindowInsets(activity.window.decorView)
            ?.getInsets(WindowInsetsCompat.Type.systemBars())
        // For example, with a 2400 px screen and insets of 60 px top and 40 px bottom, the dialog
        // height is (2400 − 100) × 0.72 = 1656 px.
        val safeHeight = activity.resources.displayMetrics.heightPixels - (insets?.top ?: 0) - (insets?.bottom ?: 0)
        noticeDialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setDimAmount(0.48f)
            window.setGravity(Gravity.CENTER)
            // Width is the smaller of screen width minus 40 dp and 560 dp. At density 2 on a 1080
            // px screen that is min(1000, 1120) = 1000 px.
            window.setLayout(
                minOf(
                    activity.resources.displayMetrics.widthPixels - (40 * density).toInt(),
                    (560 * density).toInt()
                ), (safeHeight * 0.72).toInt()
            )
        }
    }

    /**
     * Sign-out: stops a running fetch (and drops its result), forgets the account's notices and
     * what was shown or opened, and clears their notifications and dialog, as an account switch
     * in signIn does. The caller removes the stored proof and account.
     */
    fun signOut(context: Context) {
        fetchJob?.cancel()
        fetchJob = null
        // cancel alone does not stop the launched coroutine's tail, because runCatching catches
        // the cancellation. The generation change is what makes that tail return before writing
        // state.
        generation++
        fetching = false
        notices = emptyList()
        lastSeenId = null
        openNoticeId = null
        shownNotice = null
        noticeHandled = false
        cancelNoticeNotifications(context)
        noticeDialog?.dismiss()
        noticeDialog = null
    }

    /**
     * Stores the proof encrypted for accountId, resets state when the account changes, refreshes,
     * and registers for a push token when Play Services is available.
     */
    fun signIn(context: Context, proof: String, accountId: String) {
        val app = context.applicationContext
        appContext = app
        fetchJob?.cancel()
        fetchJob = null
        generation++
        fetching = false
        // Notices and dialogs are cleared only when the stored account differs, so signing in
        // again as the same account keeps the current list.
        if (prefs(app).getString("account", "") != accountId) {
            notices = emptyList()
            lastSeenId = null
            openNoticeId = null
            shownNotice = null
            noticeHandled = false
            cancelNoticeNotifications(app)
            noticeDialog?.dismiss()
            noticeDialog = null
        }
        runCatching {
            val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply {
                init(Cipher.ENCRYPT_MODE, loadSessionKey())
            }
            // The cipher creates a fresh IV here, which is stored in front of the ciphertext for
            // readStoredProof to read back.
            val iv = cipher.iv
            val encrypted = cipher.doFinal(proof.toByteArray(Charsets.UTF_8))
            prefs(app).edit { putString("account", accountId).putString("proof", Base64.encodeToString(iv + encrypted, Base64.NO_WRAP)) }
        }.onFailure {
            // On failure, "account" keeps its old value and the proof is removed, so
            // readStoredProof returns null.
            prefs(app).edit { remove("proof") }
        }
        // A blank proof is encrypted and stored first, and then removed here.
        if (proof.isBlank()) {
            prefs(app).edit { remove("proof") }
        }
        // If a token arrives while this fetch is running, storePushToken's manual refresh is
        // queued through refreshPending.
        refreshNotices(app, manual = true)
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app) == ConnectionResult.SUCCESS) {
            FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
                storePushToken(
                    app,
                    token
                )
            }
        }
    }

    // AppNoticesActivity list: the cursor of the next older page (null at the end) and the state it reads.
    var nextPage: String? = null
    /**
     * Set by loadMore and used once by the next refreshNotices as the "before" cursor.
     */
    private var pendingPage: String? = null
    val isLoading: Boolean get() = fetching
    val failed: Boolean get() = fetchFailed

    /** Non-blank only while this account holds a notice proof, i.e. while notices can be loaded. */
    fun errorText(context: Context): String? = readStoredProof(context)

    /**
     * An automatic refresh, so it is subject to the 20 s TTL.
     */
    fun start(context: Context) {
        refreshNotices(context)
    }

    /**
     * Does nothing at the end of the list, when nextPage is null.
     */
    fun loadMore(context: Context) {
        pendingPage = nextPage ?: return
        refreshNotices(context, manual = true)
    }

    /** Marks a notice read at once and keeps a "read" receipt for the signed-in account. */
    fun markRead(context: Context, noticeId: String) {
        // Updates the in-memory notice and the local receipt first, so the list shows the change
        // without a fetch.
        notices.firstOrNull { it.id == noticeId }?.read = true
        val accountId = AppSettings.getPrefString(context, "userid").orEmpty()
        saveReceipt(context, noticeId, "read", accountId)
        notifyListeners()
        // The read receipt goes to the notice API; the local one stays until a fetch confirms it.
        val proof = readStoredProof(context) ?: return
        appContext = context.applicationContext
        // A fire-and-forget call. Errors are swallowed, and the local receipt still marks the
        // notice read on later fetches.
        scope.launch {
            runCatching {
                fetchNoticeData("receipt", JSONObject().put("account_id", accountId).put("proof", proof).put("notice_id", noticeId).put("event", "read"))
            }
        }
    }
}
