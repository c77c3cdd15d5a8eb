/*
 * Shows a support chat page in a WebView inside a modal dialog. onCreateDialog inflates the
 * layout, calls setupWebView and then openChat. openChat uses a cached token, fetches a new one
 * through fetchTokenThenLoad, or goes on without one, and every path ends in loadChatUrl, which
 * builds the page URL from stored preferences. onResume stops chat polling while the page is
 * visible, onPause starts it again, and onDestroyView tears the WebView down. The WebView client,
 * chrome client and AppBridge are each given this dialog instance.
 */
package app.home

import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import app.ads.AppSettings
import app.fault.ChatPollManager
import app.fault.ChatPollTask
import com.google.android.gms.internal.ads.qb_2
import com.google.android.gms.internal.ads.ww0
import com.google.android.gms.internal.ads.z00
import org.galmevex.android.client.auth.QrDotsLoadingView
import org.galmevex.android.client.ui.ChatActivity
import org.galmevex.android.client.util.WebPageLifecycle
import org.pelletix.android.client.R
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer

/**
 * 在线客服聊天模态框。
 *
 * WebView 加载聊天页面，并注册 [SupportBridge] 作为 JS 桥接。
 */
class SupportChatDialog : BaseModalDialog() {

    /**
     * Assigned in onCreateDialog. onResume, onPause and onDestroyView use it without a check, so
     * they depend on onCreateDialog having run first.
     */
    lateinit var webView: WebView
    lateinit var progressBar: QrDotsLoadingView
    lateinit var errorText: TextView

    /**
     * Set in onAttach, so it is available before the dialog is built. Preferences and the content
     * resolver are read through it, including from the token request callbacks.
     */
    lateinit var applicationContext: Context

    /**
     * Created only in fetchTokenThenLoad. onDestroyView passes it the same support.token tag given
     * to the request, then calls e and drops the reference.
     */
    var requestQueue: qb_2? = null
    /**
     * Set true just before the WebView is configured, and false as the first step of
     * onDestroyView.
     */
    var chatReady = false

    /**
     * Holds the callback of a pending file-chooser request. It is answered once, either by
     * fileChooserLauncher with the parsed result or by onDestroyView with null, and cleared
     * afterwards.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * FileChooserParams.parseResult turns the activity result into URIs and yields null when the
     * picker was cancelled, so the page's file input is always answered.
     */
    val fileChooserLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        androidx.fragment.app.g0_2(1)
    ) { result: ActivityResult ->
        filePathCallback?.onReceiveValue(
            WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data)
        )
        // Clearing the field stops a later result from reaching a callback that has already been
        // answered.
        filePathCallback = null
    }
    private val uploadMultipleFilesLauncher = registerForActivityResult(
        androidx.fragment.app.g0_2(3)
    ) { _: Map<String, Boolean> ->
    }
    var mimeType = "*/*"
    var fileChooserPending = false

    // ── Lifecycle ──

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The container's close action calls dismiss, which runs onDismiss and can finish the host
        // activity.
        val container = ModalContainerDialog(
            requireContext(),
            titleRes = R.string.contact_support_title,
            onClose = { dismiss() }
        )
        // Inflated with attachToRoot false and then added explicitly, so chatView is the inflated
        // root rather than the container.
        val chatView = layoutInflater.inflate(R.layout.activity_chat, container.content, false)
        container.content.addView(chatView)

        webView = chatView.findViewById<WebView>(R.id.webViewChat)
        progressBar = chatView.findViewById<QrDotsLoadingView>(R.id.progressBarChat)
        errorText = chatView.findViewById<TextView>(R.id.tvChatError)

        // setupWebView runs before openChat, so the settings, the bridge and the clients are in
        // place before any URL is loaded.
        chatReady = true
        setupWebView()
        openChat()

        return createDialog(container)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        applicationContext = context.applicationContext
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Finish the host Activity when it is a ChatActivity
        (activity as? ChatActivity)?.finish()
    }

    override fun onResume() {
        super.onResume()
        WebPageLifecycle.activeViews.add(webView)
        // Timers and the page resume, and polling stops, because the live chat page takes over
        // while the dialog is in the foreground.
        webView.resumeTimers()
        webView.onResume()
        ChatPollManager.stopPolling()
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
        // takeIf turns a blank stored sid into null, so an empty sid takes the background-poll
        // branch.
        val sid = AppSettings.getPrefString(applicationContext, "chat_sid")?.takeIf { it.isNotEmpty() }
        if (sid != null) {
            ChatPollManager.sid = sid
            val pollBase = AppSettings.getPrefString(applicationContext, "api_url")?.takeIf { it.isNotEmpty() }
            if (pollBase != null) {
                AppSettings.putPrefString(applicationContext, pollBase, "chat_poll_base")
            }
            Log.d("ChatPollManager", "startActivePoll sid=${sid.take(8)}…")
            // Any current poll is stopped before the new Timer starts. With a delay of 0 and a
            // period of 30000 ms, ChatPollTask runs immediately and then twice a minute.
            ChatPollManager.stopPolling()
            // 每 30 秒轮询一次
            val timer = Timer()
            timer.scheduleAtFixedRate(ChatPollTask(applicationContext.applicationContext), 0L, 30000L)
            ChatPollManager.timer = timer
        } else {
            // With no session id, the background poll is started instead of a timer bound to a
            // sid.
            ChatPollManager.startBackgroundPoll(applicationContext)
        }
    }

    override fun onDestroyView() {
        chatReady = false
        requestQueue?.c("support.token")
        requestQueue?.e()
        requestQueue = null

        // Answering with null cancels an open file chooser, so the page is not left waiting after
        // the view is gone.
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null

        try {
            // Any exception from evaluateJavascript is swallowed so teardown always continues, and
            // the returned value is ignored.
            webView.evaluateJavascript("JSON.stringify(window.__txLogs)") { _ -> }
        } catch (_: Exception) {}
        // The view is stopped, detached from its parent and unregistered before destroy, because a
        // WebView should be removed from the view hierarchy before it is destroyed.
        webView.stopLoading()
        webView.settings.javaScriptEnabled = false
        webView.clearHistory()
        (webView.parent as? ViewGroup)?.removeView(webView)
        WebPageLifecycle.activeViews.remove(webView)
        webView.destroy()
        super.onDestroyView()
    }

    override fun onBackPressed(): Boolean {
        // Back first steps through the page history. Returning false lets the base dialog's key
        // listener treat the key as unhandled.
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    // ── WebView Setup ──

    private fun setupWebView() {
        webView.settings.apply {
            javaScriptEnabled = true

            // ── 存储 ──
            domStorageEnabled = true
            databaseEnabled = true
            allowFileAccess = false
            allowContentAccess = true

            // ── 缩放：禁用缩放 ──
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false

            // ── 显示 ──
            loadWithOverviewMode = true
            // Together with loadWithOverviewMode, the page is laid out at its viewport width and
            // then zoomed out to fit the screen.
            useWideViewPort = true

            // ── 缓存：默认策略 ──
            cacheMode = WebSettings.LOAD_DEFAULT

            // ── 窗口：支持多窗口 ──
            setSupportMultipleWindows(true)

            // ── 允许 JS 自动打开窗口；媒体无需手势即可播放 ──
            javaScriptCanOpenWindowsAutomatically = true
            mediaPlaybackRequiresUserGesture = false

            // ── 混合内容：兼容模式（不加载 HTTP 脚本） ──
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        // ── 启用 Cookie（含第三方 Cookie）──
        CookieManager.getInstance().apply {
            setAcceptCookie(true)
            setAcceptThirdPartyCookies(webView, true)
            // flush writes the current cookie state to persistent storage right away.
            flush()
        }

        Log.d(
            "home.support.modal",
            "WebView settings applied (mixedContentMode=COMPATIBILITY_MODE, mediaAutoPlay=true, cookies=true)"
        )

        // 注册 JS 桥接 AppBridge
        webView.addJavascriptInterface(SupportBridge(this), "AppBridge")
        Log.d("home.support.modal", "AppBridge registered")

        webView.webViewClient = ww0(3, this)
        webView.webChromeClient = z00(this, 1)

        // 注册 WebView 到全局生命周期管理器
        WebPageLifecycle.activeViews.add(webView)
    }

    // ── Token 获取 + 聊天加载 ──

    private fun openChat() {
        val accountId = AppSettings.getPrefString(requireContext(), "userid") ?: ""
        val pwd = AppSettings.getPrefString(requireContext(), "password") ?: ""
        val cachedToken = AppSettings.getPrefString(requireContext(), "chat_token") ?: ""
        val tstStr = AppSettings.getPrefString(requireContext(), "chat_token_ts") ?: "0"
        val storedAt = tstStr.toLongOrNull() ?: 0L
        // Milliseconds are divided by 86400000 and truncated to whole days, so 29.9 days counts as
        // 29 and is still valid. A missing or non-numeric timestamp becomes 0, which gives an age
        // of thousands of days.
        val ageDays = (System.currentTimeMillis() - storedAt) / (24 * 60 * 60 * 1000)

        Log.d(
            "home.support.modal",
            "openChat: hasVpsId=${accountId.isNotEmpty()} hasPwd=${pwd.isNotEmpty()}" +
            " cachedToken=${if (cachedToken.isEmpty()) "(empty)" else cachedToken.take(8) + "…"}" +
            " tokenAgeDays=$ageDays"
        )

        // Cases are tried in order. A non-empty token younger than 30 days wins even without
        // credentials. Otherwise credentials start a fetch. Otherwise the cached token is passed
        // on as it is, possibly stale or empty.
        val token = when {
            // 1. 有未过期缓存 → 直接使用
            cachedToken.isNotEmpty() && ageDays < 30 -> {
                Log.d(
                    "home.support.modal",
                    "openChat: 1️⃣ 使用未过期缓存 token（${ageDays} 天）"
                )
                cachedToken
            }
            // 3. 缓存过期或无缓存 + 有凭证 → 重新请求新 token
            accountId.isNotEmpty() && pwd.isNotEmpty() -> {
                Log.d(
                    "home.support.modal",
                    "openChat: 3️⃣ 缓存过期 / 无缓存，重新获取 token（vpsId=${accountId.take(4)}…）"
                )
                // The loading view is shown only on this path. fetchTokenThenLoad loads the chat
                // itself, so the return skips the loadChatUrl call below.
                progressBar.visibility = View.VISIBLE
                fetchTokenThenLoad(accountId, pwd)
                return
            }
            // 4. 无缓存 + 无凭证 → 游客模式
            else -> {
                Log.d(
                    "home.support.modal",
                    "openChat: 4️⃣ 游客模式（无凭证）"
                )
                cachedToken
            }
        }

        loadChatUrl(token)
    }

    private fun fetchTokenThenLoad(vpsId: String, pwd: String) {
        Log.d("home.support.modal", "fetchTokenThenLoad: requesting new token for vpsId=${vpsId.take(4)}…")
        requestQueue = com.bumptech.glide.e_2.v(requireContext())
        val apiUrl = AppSettings.getPrefString(requireContext(), "api_url")?.takeIf { it.isNotEmpty() } ?: ""
        if (apiUrl.isNotEmpty()) {
            val url = "$apiUrl/chat/api.php?do=get_token"
            // On success the chat loads with the new token. On failure it loads with an empty
            // token, which loadChatUrl treats as no token and leaves out of the URL.
            val request = TokenRequest(
                url = url,
                vpsId = vpsId,
                password = pwd,
                onSuccess = { token ->
                    Log.d(
                        "home.support.modal",
                        "fetchTokenThenLoad: ✅ success, token=${token.take(8).ifEmpty { "(empty)" }}…, loading chat"
                    )
                    progressBar.visibility = View.GONE
                    loadChatUrl(token)
                },
                onError = { reason ->
                    Log.e(
                        "home.support.modal",
                        "fetchTokenThenLoad: ❌ failed($reason), fallback to guest mode (no token)"
                    )
                    progressBar.visibility = View.GONE
                    loadChatUrl("")
                }
            )
            // onDestroyView refers to this request by the same tag string.
            request.tag = "support.token"
            requestQueue!!.a(request)
        }
    }

    fun loadChatUrl(token: String) {
        // Every locale whose language is zh maps to zh, whatever its region, and all others map to
        // en.
        val lang = if (resources.configuration.locales[0].language == "zh") "zh" else "en"

        // ── 用户身份 ──
        val username = AppSettings.getPrefString(applicationContext, "username") ?: ""
        val email = AppSettings.getPrefString(applicationContext, "email") ?: ""

        // ── 周粒度时间戳 _t ──
        val weekStamp = SimpleDateFormat("YYYY'W'ww", Locale.US).format(Date())

        Log.d(
            "home.support.modal",
            "loadChatUrl: token=${token.take(8).ifEmpty { "(empty)" }}" +
                " username=${username.ifEmpty { "(empty)" }}" +
                " email=${email.ifEmpty { "(empty)" }}" +
                " lang=$lang" +
                " _t=$weekStamp"
        )

        val apiBase = AppSettings.getPrefString(applicationContext, "api_url")?.takeIf { it.isNotEmpty() }

        // Without api_url nothing is loaded and only a warning is logged.
        if (apiBase != null) {
            // 持久化 API base
            AppSettings.putPrefString(applicationContext, apiBase, "chat_poll_base")
            // kf_url is a path appended directly to the base. When it is missing or empty, the
            // widget path is used.
            val kfPath = AppSettings.getPrefString(applicationContext, "kf_url")?.takeIf { it.isNotEmpty() } ?: "/chat/widget/chat.html"
            val sbUrl = StringBuilder()
            sbUrl.append("$apiBase$kfPath")
            sbUrl.append("?brand=${URLEncoder.encode("galmevex", "UTF-8")}&lang=${lang}")
            // Optional parameters (token, username, email) are left out when empty. With all three
            // empty the query runs brand, lang, platform, app, app_ver, device_id, _t.
            if (token.isNotEmpty()) {
                sbUrl.append("&token=${URLEncoder.encode(token, "UTF-8")}")
            }
            sbUrl.append("&platform=android")
            sbUrl.append("&app=${URLEncoder.encode(applicationContext.packageName, "UTF-8")}")
            sbUrl.append("&app_ver=${URLEncoder.encode("20.22.0", "UTF-8")}")
            // A failure or null when reading ANDROID_ID becomes an empty device_id instead of
            // aborting the URL.
            sbUrl.append("&device_id=${URLEncoder.encode(runCatching { Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) ?: "" }.getOrDefault(""), "UTF-8")}")
            if (username.isNotEmpty()) {
                sbUrl.append("&username=${URLEncoder.encode(username, "UTF-8")}")
            }
            if (email.isNotEmpty()) {
                sbUrl.append("&email=${URLEncoder.encode(email, "UTF-8")}")
            }
            sbUrl.append("&_t=$weekStamp")  // ← 周粒度切片
            val fullUrl = sbUrl.toString()
            // 日志中隐去 token
            val loggedUrl = if (token.isNotEmpty()) fullUrl.replace(URLEncoder.encode(token, "UTF-8"), "***") else fullUrl
            Log.i("home.support.modal", "Chat URL → $loggedUrl")
            // Posted to the UI thread because loadChatUrl is also called from the token request
            // callbacks. If there is no activity, the load is dropped.
            runOnActivity { webView.loadUrl(fullUrl) }
        } else {
            Log.w("home.support.modal", "loadChatUrl: key_api_url 为空，跳过加载")
        }
    }

    /** 在 Activity 的 UI 线程执行 action；无 Activity 时跳过 */
    fun runOnActivity(action: () -> Unit) {
        activity?.runOnUiThread { action() }
    }

    // ── ContentResolver / 文件名 ──

    fun getContentResolver(): ContentResolver {
        // Depends on applicationContext, so it works only after onAttach.
        return applicationContext.contentResolver
    }

    /**
     * Non-content URIs use their last path segment. Content URIs take DISPLAY_NAME from the first
     * row. Because runCatching is inline, the returns inside it leave getFileName directly, and
     * any exception leaves the default file.
     */
    fun getFileName(uri: Uri): String {
        var name = "file"
        runCatching {
            if (uri.scheme != "content") {
                return uri.lastPathSegment ?: "file"
            }
            val cursor = getContentResolver().query(uri, null, null, null, null) ?: return "file"
            cursor.use {
                val nameIdx = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (nameIdx >= 0 && it.moveToFirst()) {
                    it.getString(nameIdx)?.let { value -> name = value }
                }
            }
        }
        return name
    }
}
