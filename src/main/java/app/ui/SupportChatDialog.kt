/*
 * Shows a support chat web page in a WebView inside a modal dialog. At creation it uses a cached
 * token, requests a new one with stored credentials, or loads the page as a guest. loadChatUrl
 * builds the page address from stored preferences and loads it on the UI thread. The page calls
 * back through the AppBridge JavaScript interface, and files picked by the chooser go to the
 * WebView's pending filePathCallback or, when hasPendingUpload is set, to HostCallback. Resume and
 * pause switch the shared ChatPollManager between idle polling and a 30-second active poll keyed
 * by the stored chat session id.
 */
package app.ui

import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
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

import com.google.android.gms.internal.ads.pb_2
import com.google.android.gms.internal.ads.ww0
import com.google.android.gms.internal.ads.z00

import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer

import app.ads.AppSettings
import app.ads.ChatPollManager
import app.ads.ChatPollTask
import org.galmevex.android.client.auth.QrDotsLoadingView
import org.galmevex.android.client.ui.ChatActivity
import org.galmevex.android.client.util.WebPageLifecycle
import org.pelletix.android.client.R

/**
 * 在线客服对话框，内嵌 activity_chat 布局中的 WebView。
 */
class SupportChatDialog : BaseDialogFragment() {

    /**
     * Set only in the credentials branch of onCreateDialog so onDestroyView can reach that queue;
     * stays null on the cached-token and guest paths.
     */
    private var requestQueue: pb_2? = null

    /**
     * True from the end of view setup in onCreateDialog until onDestroyView starts.
     */
    var chatActive = false

    /**
     * Assigned in onCreateDialog; onResume, onPause, shouldCloseOnBack and onDestroyView all use
     * it, so any of them running first throws UninitializedPropertyAccessException.
     */
    lateinit var webView: WebView
    lateinit var progressBar: QrDotsLoadingView
    lateinit var errorText: TextView

    /** 网页发起文件选择时保存的回调，在文件选择结果回调中消费 */
    @JvmField
    var filePathCallback: ValueCallback<Array<Uri>>? = null

    /** 文件选择的 MIME 过滤，默认任意类型 */
    @JvmField
    var acceptType: String = "*/*"

    /**
     * When true and no filePathCallback is waiting, a chooser result goes to HostCallback instead
     * of being dropped.
     */
    @JvmField
    var hasPendingUpload = false

    // ── Application context（onAttach 时保存）
    lateinit var applicationContext: Context

    // ── 对话框级文件选择器 ──
    val fileChooserLauncher = registerForActivityResult(
        androidx.fragment.app.g0_2(1)
    ) { result ->
        val activityResult = result as androidx.activity.result.a_2
        // Copying to a local lets the field be cleared before delivery, so each WebView chooser
        // request is answered once.
        val callback = filePathCallback
        if (callback == null) {
            // A pick started by the page's chooseFile bridge call goes back to the page itself.
            if (hasPendingUpload) HostCallback(this, 0).onActivityResult(listOfNotNull(activityResult.data?.data))
            return@registerForActivityResult
        }
        // Cleared before delivery so onDestroyView cannot send a second null answer to a callback
        // that has already been answered.
        filePathCallback = null
        // parseResult converts the result code and returned Intent into the Uri array that the
        // page's file input expects.
        callback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(activityResult.resultCode, activityResult.data))
    }

    init {
        registerForActivityResult(androidx.fragment.app.g0_2(3)) { }
    }

    // ═══════════════════════════════════════════════════════════
    // 生命周期
    // ═══════════════════════════════════════════════════════════

    override fun onResume() {
        super.onResume()
        // Added again on each resume; onDestroyView is the only place here that removes it.
        WebPageLifecycle.activeViews.add(webView)
        webView.apply {
            // resumeTimers is process-wide and affects every WebView, while onResume resumes only
            // this view.
            resumeTimers()
            onResume()
        }
        // ── Resume → 真正进入聊天：停止 idle poll ──
        ChatPollManager.stopIdlePoll()
    }

    override fun onPause() {
        super.onPause()
        webView.apply {
            // Pauses only this view; the process-wide WebView timers keep running.
            onPause()
        }
        // An empty stored sid counts as no session, so the flow falls through to idle polling.
        val sid = AppSettings.getPrefString(applicationContext, "chat_sid")?.takeIf { it.isNotEmpty() }
        if (sid != null) {
            // 有会话：启动 30 秒一次的活跃轮询
            val appCtx = applicationContext
            ChatPollManager.sid = sid
            val base = AppSettings.getPrefString(appCtx, "api_url")?.takeIf { it.isNotEmpty() }
            if (base != null) {
                // putPrefString takes the value before the key, as at the other call in
                // loadChatUrl.
                AppSettings.putPrefString(appCtx, base, "chat_poll_base")
            }
            Log.d("ChatPollManager", "startActivePoll sid=${sid.take(8)}…")
            // The idle poll is stopped first so it does not run alongside the active timer.
            ChatPollManager.stopIdlePoll()
            val timer = Timer()
            // The first run fires immediately (delay 0), then every 30000 ms on the Timer's own
            // background thread.
            timer.scheduleAtFixedRate(ChatPollTask(appCtx.applicationContext), 0L, 30000L)
            ChatPollManager.timer = timer
            // Returning here skips startIdlePoll below.
            return
        }
        ChatPollManager.startIdlePoll(applicationContext)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The application context outlives the activity, so onPause and the poll task use it
        // rather than the activity.
        applicationContext = context.applicationContext
    }

    // token 选择：
    // ① 缓存 token 未满 30 天 → 直接用
    // ② 有账号和密码 → 重新获取 token
    // ③ 否则游客模式
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // The close action in the header calls dismiss, which leads to onDismiss below.
        val modal = ModalHeader(requireContext(), R.string.contact_support_title) { dismiss() }
        // attachToRoot is false so the view is inflated with layout params from modal.content and
        // then added explicitly on the next line.
        val view = layoutInflater.inflate(R.layout.activity_chat, modal.content, false)
        modal.content.addView(view)

        webView = view.findViewById(R.id.webViewChat)
        progressBar = view.findViewById(R.id.progressBarChat)
        errorText = view.findViewById(R.id.tvChatError)

        chatActive = true

        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            allowFileAccess = false
            allowContentAccess = true
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false
            loadWithOverviewMode = true
            useWideViewPort = true
            cacheMode = WebSettings.LOAD_DEFAULT
            setSupportMultipleWindows(true)
            javaScriptCanOpenWindowsAutomatically = true
            // Page audio and video may start without a user tap.
            mediaPlaybackRequiresUserGesture = false
            // 允许 HTTP 被动混合内容（图片、媒体），阻止 HTTP 脚本等主动内容
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Third-party cookies are enabled for this WebView only.
        cookieManager.setAcceptThirdPartyCookies(webView, true)
        // 同步 Cookie 到磁盘
        cookieManager.flush()

        Log.d(TAG, "WebView settings applied (mixedContentMode=COMPATIBILITY, mediaAutoPlay=true, cookies=true)")

        // 注册 WebView <-> App JS 通信桥
        webView.addJavascriptInterface(WebAppBridge(this), "AppBridge")

        Log.d(TAG, "AppBridge registered")

        webView.webViewClient = ww0(3, this)
        webView.webChromeClient = z00(this, 1)
        // 将 webView 加入暂停集合
        WebPageLifecycle.activeViews.add(webView)

        // 读取凭证（userid 为空 = 游客）
        val userid   = AppSettings.getPrefString(requireContext(), "userid") ?: ""
        val password = AppSettings.getPrefString(requireContext(), "password") ?: ""

        // 读取现有 token 缓存
        val cachedToken    = AppSettings.getPrefString(requireContext(), "chat_token") ?: ""
        // A missing or non-numeric timestamp becomes 0, so the age counts days since the epoch and
        // is far past 30.
        val lastTokenTime  = AppSettings.getPrefString(requireContext(), "chat_token_ts")?.toLongOrNull() ?: 0L
        // Integer division truncates: 2,591,999,999 ms gives 29 days and still passes the cache
        // check, while 2,592,000,000 ms gives 30 and fails.
        val tokenAgeDays   = (System.currentTimeMillis() - lastTokenTime) / 86400000L

        Log.d(TAG, "openChat: hasVpsId=${userid.isNotEmpty()} hasPwd=${password.isNotEmpty()} cachedToken=${if (cachedToken.isEmpty()) "(empty)" else "${cachedToken.take(8)}…"} tokenAgeDays=$tokenAgeDays")

        // Order matters: a fresh cached token wins even with credentials stored, and credentials
        // are used only when the cache is empty or stale.
        when {
            // ① token 有效 → 直接用
            cachedToken.isNotEmpty() && tokenAgeDays < 30L -> {
                Log.d(TAG, "openChat: 1️⃣ 使用未过期缓存 token（$tokenAgeDays 天）")
                loadChatUrl(cachedToken)
            }

            // ② 有账号 → 获取 token
            userid.isNotEmpty() && password.isNotEmpty() -> {
                Log.d(TAG, "openChat: 3️⃣ 缓存过期 / 无缓存，重新获取 token（vpsId=${userid.take(4)}…）")
                // The progress bar is shown only on this path, while the token request is pending.
                progressBar.visibility = View.VISIBLE
                Log.d(TAG, "fetchTokenThenLoad: requesting new token for vpsId=${userid.take(4)}…")
                val queue = com.bumptech.glide.e_2.v(requireContext())
                requestQueue = queue
                val baseUrl = AppSettings.getPrefString(requireContext(), "api_url")?.takeIf { it.isNotEmpty() } ?: ""
                // With no api_url nothing is sent, and no page is loaded here.
                if (baseUrl.isNotEmpty()) {
                    // The same HostCallback(this, 0) form fills both listener slots.
                    val request = VpsRequest(
                        baseUrl + "/chat/api.php?do=get_token",
                        userid,
                        password,
                        HostCallback(this, 0),
                        HostCallback(this, 0),
                    )
                    // onDestroyView matches this exact tag.
                    request.tag = "support.token"
                    queue.a(request)
                }
            }

            // ③ 无账号 → 游客模式
            else -> {
                Log.d(TAG, "openChat: 4️⃣ 游客模式（无凭证）")
                // cachedToken here is either empty or older than 30 days; only an empty one gives
                // a URL without a token parameter.
                loadChatUrl(cachedToken)
            }
        }

        return createDialog(modal)

    }

    override fun shouldCloseOnBack(): Boolean {
        // Back steps through the page history first, returning true after one step back and false
        // when there is none.
        return if (webView.canGoBack()) {
            webView.goBack()
            true
        } else {
            false
        }
    }

    // ═══════════════════════════════════════════════════════════
    // KF · 加载 URL
    // ═══════════════════════════════════════════════════════════

    fun contentResolver(): ContentResolver = applicationContext.contentResolver

    /**
     * 获取 URI 的显示名（content:// 读 DISPLAY_NAME，其它取最后一段），失败时返回 "file"。
     */
    fun getFileName(uri: Uri): String {
        // Any exception from the query, such as a SecurityException, becomes "file".
        return runCatching {
            when (uri.scheme) {
                "content" -> contentResolver().query(uri, null, null, null, null)
                    ?.use { cursor ->
                        val idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        // idx is -1 when the column is absent, and moveToFirst is false for an
                        // empty cursor; both give "file", as does a null value.
                        if (idx >= 0 && cursor.moveToFirst()) cursor.getString(idx) ?: "file" else "file"
                    } ?: "file"
                else -> uri.lastPathSegment ?: "file"
            }
        }.getOrDefault("file")
    }

    /**
     * 构造客服聊天 URL 并在 UI 线程加载到 WebView。
     * token 为空时不带 token 参数（游客模式）。
     */
    fun loadChatUrl(token: String) {

        // 当前语言：中文用 zh，其它用 en
        val language = resources.configuration.locales[0].language
        // Only the language code is compared, so zh-CN and zh-TW both give zh, and fr gives en.
        val lang = if (language == "zh") "zh" else "en"

        // 从缓存读取用户名和邮箱，通过 URL 参数传给聊天窗口
        val username = AppSettings.getPrefString(applicationContext, "username") ?: ""
        val email = AppSettings.getPrefString(applicationContext, "email") ?: ""

        // 按年份+周数变化的缓存刷新参数
        val cacheBustTs = SimpleDateFormat("YYYY'W'ww", Locale.US).format(Date())
        Log.d(TAG, "loadChatUrl: token=${if (token.isEmpty()) "(empty)" else token.take(8)} username=${if (username.isEmpty()) "(empty)" else username} email=${if (email.isEmpty()) "(empty)" else email} lang=$lang _t=$cacheBustTs")

        // 未配置 api_url 则不加载
        val baseUrl = AppSettings.getPrefString(applicationContext, "api_url")
            ?.takeIf { it.isNotEmpty() } ?: run {
            // This return exits loadChatUrl itself, because run is inline.
            Log.w(TAG, "loadChatUrl: key_api_url 为空，跳过加载")
            return
        }
        // Saved so onPause can store it for polling even when api_url is read again there.
        AppSettings.putPrefString(applicationContext, baseUrl, "chat_poll_base")

        // KF 相对路径：key_kf_url，默认 /chat/widget/chat.html
        val kfPath = AppSettings.getPrefString(applicationContext, "kf_url")
            ?.takeIf { it.isNotEmpty() } ?: "/chat/widget/chat.html"

        // Parameter order is brand, lang, optional token, platform, app, app_ver, device_id,
        // optional username and email, then _t. kfPath is appended raw before "?", so it must
        // begin with "/" and carry no query of its own.
        val url = buildString {
            append("$baseUrl$kfPath")
            append("?brand=${URLEncoder.encode("galmevex", "UTF-8")}")
            append("&lang=$lang")
            if (token.isNotEmpty()) {
                append("&token=${URLEncoder.encode(token, "UTF-8")}")
            }
            append("&platform=android")
            append("&app=${URLEncoder.encode(applicationContext.packageName, "UTF-8")}")
            append("&app_ver=${URLEncoder.encode("20.20.6", "UTF-8")}")
            // If reading ANDROID_ID fails or returns null, the device_id parameter is still sent,
            // with an empty value.
            append("&device_id=${URLEncoder.encode(runCatching { Settings.Secure.getString(contentResolver(), Settings.Secure.ANDROID_ID) ?: "" }.getOrDefault(""), "UTF-8")}")
            // 预填用户名和邮箱
            if (username.isNotEmpty()) append("&username=${URLEncoder.encode(username, "UTF-8")}")
            if (email.isNotEmpty())    append("&email=${URLEncoder.encode(email, "UTF-8")}")
            append("&_t=$cacheBustTs")
        }
        // Only the part before '?' is logged, so the token and user fields stay out of this line.
        Log.i(TAG, "Chat URL → ${url.substringBefore('?')}")

        // loadUrl must run on the UI thread, and nothing is loaded if the fragment has no
        // activity.
        runOnActivityThread { webView.loadUrl(url) }
    }

    /** 在 UI 线程执行动作 */
    fun runOnActivityThread(action: () -> Any?) {
        // A null activity drops the action silently; runOnUiThread runs it at once when already on
        // the UI thread.
        activity?.runOnUiThread { action() }
    }

    // ═══════════════════════════════════════════════════════════
    // 生命周期
    // ═══════════════════════════════════════════════════════════

    /**
     * 对话框关闭时结束承载它的 ChatActivity。
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val activity = this.activity
        // Only a ChatActivity host is finished; other hosts stay open.
        if (activity is ChatActivity) {
            activity.finish()
        }
    }

    /**
     * 取消 token 请求、释放文件选择回调并销毁 WebView。
     */
    override fun onDestroyView() {
        chatActive = false
        // Matches the tag set on the token request in onCreateDialog.
        requestQueue?.c { it.tag == "support.token" }
        requestQueue?.e()
        requestQueue = null
        // A pending chooser request is answered with null, because the WebView expects every
        // chooser callback to get a value before it accepts another.
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
        try {
            // The result is discarded, and any failure is swallowed by the catch below.
            webView.evaluateJavascript("JSON.stringify(window.__txLogs)") { }
        } catch (e: Exception) {
            // 读取页面日志失败时忽略
        }
        // Loading stops and JavaScript is turned off before the view is detached and destroyed.
        webView.stopLoading()
        webView.settings.javaScriptEnabled = false
        webView.clearHistory()
        (webView.parent as? ViewGroup)?.removeView(webView)
        // Removed from the shared set before destroy, so the set no longer holds a destroyed view.
        WebPageLifecycle.activeViews.remove(webView)
        webView.destroy()
        // The superclass call comes last, after this fragment has finished using its own views.
        super.onDestroyView()
    }

    companion object {
        /**
         * Log tag shared by every Log call in this class.
         */
        private const val TAG = "home.support.modal"
    }
}
