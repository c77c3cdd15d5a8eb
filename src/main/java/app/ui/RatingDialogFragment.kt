/*
 * Shows a web page inside a dialog and adds a new WebView for each window the page opens. Z builds
 * the section with a spinner and a failure label, creates the first web view and passes the
 * argument URL to loadUrl. loadUrl rewrites rating addresses and hands the load to
 * ProxyOverrideManager. loadPage later shows the result only if tabCounter still matches. Back
 * presses first walk web history and then close stacked views. D invalidates pending loads and
 * destroys every view, while G and H pause and resume the views.
 */
package app.ui

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.g0_2
import app.account.ClickAction
import app.account.QrRequestBudget
import app.ads.LinkMode
import app.core.LocaleHelper
import app.ads.ProxyOverrideManager
import app.links.UrlKind
import app.result.ActivityResultHandler
import com.google.android.gms.internal.ads.x00
import id.l_2
import kotlinx.coroutines.Job
import org.galmevex.android.client.auth.QrDotsLoadingView
import org.galmevex.android.client.util.WebPageLifecycle
import org.pelletix.android.client.R

class RatingDialogFragment : BaseDialogFragment() {
    lateinit var root: CollapsibleSection
    lateinit var loadingSpinner: QrDotsLoadingView
    lateinit var failureLabel: TextView
    /**
     * D answers a waiting callback with null before dropping it, so the callback is never
     * discarded unanswered.
     */
    var fileChooserCallback: ValueCallback<Array<Uri>>? = null
    var pendingWebPageRequest: QrRequestBudget? = null
    var loadJob: Job? = null
    /**
     * Generation counter: each loadUrl call and D increase it, and loadPage discards any result
     * whose id no longer matches, so only the newest load can render.
     */
    var tabCounter = 0
    /**
     * Ordered stack of open web views; back handling and closeWebView act on the last one.
     */
    val webViews = ArrayList<WebView>()
    val requestLauncher =
        O(ActivityResultHandler(20, this), g0_2(1))

    override fun D() {
        // Increasing the counter first makes any loadPage still in flight see a mismatch and
        // return without touching a destroyed view.
        tabCounter++
        pendingWebPageRequest?.cancel()
        pendingWebPageRequest = null
        loadJob?.cancel()
        loadJob = null
        fileChooserCallback?.onReceiveValue(null)
        fileChooserCallback = null
        webViews.forEach { webView ->
            webView.stopLoading()
            (webView.parent as? ViewGroup)?.removeView(webView)
            WebPageLifecycle.activeViews.remove(webView)
            webView.destroy()
        }
        webViews.clear()
        super.D()
    }

    override fun G() {
        webViews.forEach {
            it.onPause()
        }
        super.G()
    }

    override fun H() {
        super.H()
        ProxyOverrideManager.instance.applyCurrentNetworkState(
            Q(),
            NetworkStateCallback(this),
        )
        // Re-adds each view to WebPageLifecycle.activeViews and restarts timers, reversing the
        // onPause calls made in G.
        webViews.forEach {
            WebPageLifecycle.activeViews.add(it)
            it.resumeTimers()
            it.onResume()
        }
    }

    override fun Z(): Dialog {
        // The title resource and URL are read through t, with R.string.rating_title and an empty
        // string as fallbacks.
        root = CollapsibleSection(
            Q(),
            t?.getInt("title", R.string.rating_title) ?: R.string.rating_title,
            l_2(13, this)
        )
        loadingSpinner = QrDotsLoadingView(Q(), null)
        failureLabel = TextView(Q()).apply {
            setText(R.string.error_network)
            gravity = Gravity.CENTER
            setPadding(24, 24, 24, 24)
            visibility = View.GONE
            setOnClickListener(ClickAction(4, this@RatingDialogFragment))
        }
        // The spinner is a square of 24 density-independent units, so 48 pixels at density 2,
        // centered; the failure label fills the content but starts hidden.
        root.content.addView(
            loadingSpinner,
            FrameLayout.LayoutParams(
                (24 * r().displayMetrics.density).toInt(),
                (24 * r().displayMetrics.density).toInt(),
                Gravity.CENTER,
            )
        )
        root.content.addView(failureLabel, FrameLayout.LayoutParams(-1, -1))
        val webView = createWebView()
        loadUrl(webView, t?.getString("url") ?: "")
        return createDialog(root)
    }

    fun createWebView(): WebView = WebView(Q()).apply {
        // Scripts and DOM storage are on, and file and content access are off; pages may ask for
        // new windows, but scripts cannot open them unprompted.
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.allowFileAccess = false
        settings.allowContentAccess = false
        settings.setSupportMultipleWindows(true)
        settings.javaScriptCanOpenWindowsAutomatically = false
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
        webViewClient = WebPageClient(this@RatingDialogFragment)
        webChromeClient = x00(this@RatingDialogFragment, 2)
        setDownloadListener(DownloadStartListener(this@RatingDialogFragment))
        // The view is registered in both WebPageLifecycle.activeViews and webViews, which D and
        // closeWebView undo. Index 0 places it beneath the spinner and failure label already in
        // the content.
        WebPageLifecycle.activeViews.add(this)
        webViews.add(this)
        root.content.addView(this, 0, FrameLayout.LayoutParams(-1, -1))
    }

    fun loadUrl(
        webView: WebView,
        originalUrl: String,
    ) {
        // Taking the next counter value here invalidates any earlier load that is still pending.
        val loadId = ++tabCounter
        var url = originalUrl
        val uri = Uri.parse(originalUrl)
        // Rating pages are always opened through the canonical address, keeping the requested language.
        if (isRatingUrl(uri)) {
            val lang = uri.getQueryParameter("lang")
                ?: LocaleHelper.currentLocale(Q()).toLanguageTag()
            url = Uri.Builder()
                .scheme("https")
                .authority("ratings.example")
                .encodedPath("/rs-ext/pages/rating.php")
                .appendQueryParameter("client", "app")
                .appendQueryParameter("lang", lang)
                .toString()
        }
        ProxyOverrideManager.instance.applyCurrentNetworkState(
            Q(),
            PageLoadCallback(this, loadId, webView, url),
        )
    }

    fun handleIntentUri(uri: Uri): Boolean {
        // A malformed intent: URI makes parseUri throw, and runCatching turns that into null and
        // so into showFailure; other schemes are wrapped in a plain ACTION_VIEW intent.
        val intent = if (uri.scheme == "intent") {
            runCatching {
                // Strip everything that could target a specific component.
                Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME).apply {
                    component = null
                    selector = null
                    action = Intent.ACTION_VIEW
                    flags = 0
                    addCategory(Intent.CATEGORY_BROWSABLE)
                }
            }.getOrNull()
        } else {
            Intent(Intent.ACTION_VIEW, uri)
        }
        // Only intents with data that UrlKind does not classify as BLOCKED reach V, and the link
        // counts as handled only when V returns without throwing.
        if (intent?.data != null &&
            intent.data?.toString()?.let(UrlKind::classify) != LinkMode.BLOCKED
        ) {
            val accepted = runCatching { V(intent) }.isSuccess
            if (accepted) loadingSpinner.visibility = View.GONE else showFailure()
            return accepted
        }
        showFailure()
        return false
    }

    fun showFailure() {
        loadingSpinner.visibility = View.GONE
        failureLabel.visibility = View.VISIBLE
    }

    override fun shouldCloseOnBack(): Boolean {
        // Page history is unwound first and stacked views are closed next. The press falls through
        // only when a single view remains at the start of its history.
        val webView = webViews.lastOrNull() ?: return false
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }
        if (webViews.size > 1) {
            closeWebView(webView)
            return true
        }
        return false
    }

    fun closeWebView(webView: WebView) {
        // The last remaining view is never closed and an unknown view is ignored; afterwards the
        // new top of the stack is made visible.
        if (webViews.size < 2 || !webViews.remove(webView)) return
        root.content.removeView(webView)
        WebPageLifecycle.activeViews.remove(webView)
        webView.destroy()
        webViews.lastOrNull()?.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Every part must match exactly: https only, one of two hosts, no explicit port (even :443
         * fails), no user info, and one of two paths with no trailing slash.
         */
        fun isRatingUrl(uri: Uri): Boolean = uri.scheme == "https" &&
                uri.host in listOf("ratings.example", "www.ratings.example") &&
                uri.port == -1 &&
                uri.userInfo == null &&
                uri.path in listOf("/rs-ext/pages/rating.php", "/rs-ext/pages/app-rating.php")
    }
}
