/*
 * Shows web pages in a dialog by stacking WebViews in a FrameLayout together with a centered
 * loading spinner and a failure label that starts hidden. onCreateDialog builds that layout,
 * creates the first WebView and passes a PageLoader, holding a fresh loadCounter value and the
 * target URL, to ProxyOverrideController.fetchApiUrl. The webViews list acts as a page stack whose
 * last entry is the active view. Back presses and closeWebView pop that stack, and the lifecycle
 * overrides pause, resume and destroy every view while keeping WebPageLifecycle.activeViews in
 * step. Links that leave the page go through launchUri, which reveals the failure label when
 * nothing can be started.
 */
package app.ui

import android.annotation.SuppressLint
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
import androidx.fragment.app.n_2
import app.callbacks.CallbackAdapter
import app.callbacks.DialogDismissListener
import app.core.LinkTarget
import app.core.ProxyOverrideController
import app.util.MathUtils
import com.google.android.gms.internal.ads.z00
import org.galmevex.android.client.auth.QrDotsLoadingView
import org.galmevex.android.client.util.WebPageLifecycle
import org.pelletix.android.client.R

class BrowserFragment : BaseDialogFragment() {

    lateinit var loadingSpinner: QrDotsLoadingView
    lateinit var failureLabel: TextView
    lateinit var root: ContentDialog
    /**
     * Pending file chooser result; onDestroy answers it with null so the request is completed
     * before the view goes away.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Raised before each load request, so the first request carries 1 and each later request
     * carries a higher number.
     */
    var loadCounter = 0
    /**
     * Ordered by creation. The last entry is the active page, and onBackPressed and closeWebView
     * both rely on that order.
     */
    val webViews = ArrayList<WebView>()
    val filePickerLauncher = J(
        g0_2(1),
        CallbackAdapter(14, this),
    ) as n_2

    override fun onCreateDialog(): Dialog {
        // Falls back to the rating title when there are no arguments or no title key.
        val titleRes = t?.getInt("title", R.string.rating_title) ?: R.string.rating_title
        root = ContentDialog(L(), titleRes, DialogDismissListener(13, this))

        loadingSpinner = QrDotsLoadingView(L(), null)

        failureLabel = TextView(L()).apply {
            setText(R.string.error_network)
            gravity = Gravity.CENTER
            setPadding(24, 24, 24, 24)
            visibility = View.GONE
            setOnClickListener(ErrorRetryListener(2, this@BrowserFragment))
        }

        // Converts 24 dp to pixels for both sides, so a density of 2.0 gives a 48 by 48 pixel
        // spinner.
        root.content.addView(
            loadingSpinner,
            FrameLayout.LayoutParams((m().displayMetrics.density * 24).toInt(), (24 * m().displayMetrics.density).toInt(), Gravity.CENTER),
        )
        root.content.addView(
            failureLabel,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            ),
        )

        val initialWebView = createWebView()
        val targetUrl = t?.getString("url") ?: ""
        val requestId = ++loadCounter
        ProxyOverrideController.fetchApiUrl(
            L(),
            PageLoader(this, requestId, initialWebView, targetUrl),
        )

        return buildDialog(root)
    }

    override fun onBackPressed(): Boolean {
        // With no views, returning false leaves back handling to the caller.
        val activeWebView = webViews.lastOrNull() ?: return false
        return when {
            activeWebView.canGoBack() -> {
                activeWebView.goBack()
                true
            }

            // Only views stacked above the first one are closed here, so the first view stays
            // until the dialog is destroyed.
            webViews.size > 1 -> {
                closeWebView(activeWebView)
                true
            }

            else -> false
        }
    }

    fun closeWebView(webView: WebView) {
        // A lone view is never closed, and a view that is not in the list is ignored.
        if (webViews.size < 2 || !webViews.remove(webView)) return

        root.content.removeView(webView)
        WebPageLifecycle.activeViews.remove(webView)
        webView.destroy()
        // The view below the closed one becomes the active page and is shown.
        webViews.lastOrNull()?.visibility = View.VISIBLE
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun createWebView(): WebView = WebView(L()).apply {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.allowFileAccess = false
        settings.allowContentAccess = false
        // Multiple windows are supported, but scripts cannot open windows on their own.
        settings.setSupportMultipleWindows(true)
        settings.javaScriptCanOpenWindowsAutomatically = false
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
        webViewClient = BrowserWebViewClient(this@BrowserFragment)
        webChromeClient = z00(this@BrowserFragment, 2)
        setDownloadListener(DownloadStartListener(this@BrowserFragment))
        val webView = this
        WebPageLifecycle.activeViews.add(webView)
        webViews.add(webView)
        // Index 0 inserts each new page beneath the spinner and the failure label, which stay
        // drawn on top.
        root.content.addView(webView, 0, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
        ))
    }

    fun launchUri(target: Uri): Boolean {
        val requested = if (target.scheme == "intent") {
            // Strip any explicit target so only a browsable VIEW intent can be launched.
            runCatching {
                Intent.parseUri(target.toString(), Intent.URI_INTENT_SCHEME).apply {
                    component = null
                    selector = null
                    action = Intent.ACTION_VIEW
                    flags = 0
                    addCategory(Intent.CATEGORY_BROWSABLE)
                }
            }.getOrNull()
        } else {
            Intent(Intent.ACTION_VIEW, target)
        }

        // A failed parse or a URI without data ends in showFailure.
        if (requested?.data != null) {
            if (MathUtils.classifyLink(requested.data.toString()) != LinkTarget.BLOCKED) {
                val starter = runCatching {
                    Q(requested)
                }
                // Any exception thrown by Q counts as a failure and shows the error label.
                if (starter.isSuccess) {
                    loadingSpinner.visibility = View.GONE
                    return true
                }
            }
        }

        showFailure()
        return false
    }

    fun showFailure() {
        loadingSpinner.visibility = View.GONE
        failureLabel.visibility = View.VISIBLE
    }

    override fun onPause() {
        webViews.forEach {
            it.onPause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        ProxyOverrideController.fetchApiUrl(L(), BooleanValueCallback(this))
        webViews.forEach {
            WebPageLifecycle.activeViews.add(it)
            // Restarts the JavaScript timers, which WebView shares across all views, before each
            // view resumes.
            it.resumeTimers()
            it.onResume()
        }
    }

    override fun onDestroy() {
        // Invalidates any page load still pending.
        loadCounter++
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
        webViews.forEach { webView ->
            webView.stopLoading()
            (webView.parent as? ViewGroup)?.removeView(webView)
            WebPageLifecycle.activeViews.remove(webView)
            webView.destroy()
        }
        webViews.clear()
        super.onDestroy()
    }
}
