/*
 * Hosts a web page in a modal dialog, with a loading spinner and a retry label layered over a list
 * of WebViews whose last entry is the active page. Each WebView is built with the same settings
 * and clients and registered in WebPageLifecycle.activeViews, and back navigation, pause, resume
 * and teardown all walk that list. The first load waits for ProxyOverrideController's callback,
 * and a generation counter skips it if the view was torn down first. Outgoing links become view
 * intents screened by classifyLink, and any failure shows the retry label.
 */
package app.ui

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.net.toUri
import app.ads.LinkTarget
import app.core.ProxyOverrideController
import app.links.classifyLink
import com.google.android.gms.internal.ads.z00
import org.galmevex.android.client.auth.QrDotsLoadingView
import org.galmevex.android.client.util.WebPageLifecycle
import org.pelletix.android.client.R

class WebBrowserDialogFragment : BaseDialogFragment() {

    val webViews = ArrayList<WebView>()
    /**
     * Bumped on the first load and on teardown, so a late proxy callback sees a different value
     * and skips loadUrl.
     */
    var loadGeneration = 0
    lateinit var dialogRoot: ModalHeader

    fun removeWebView(view: WebView) {
        // The first WebView is never removed here: with fewer than two entries, or a view not in
        // the list, nothing happens.
        if (webViews.size < 2 || !webViews.remove(view)) return
        dialogRoot.content.removeView(view)
        WebPageLifecycle.activeViews.remove(view)
        view.destroy()
        webViews.lastOrNull()?.visibility = View.VISIBLE
    }
    lateinit var loadingSpinner: QrDotsLoadingView

    lateinit var failureLabel: TextView
    var fileChooserCallback: ValueCallback<Array<Uri>>? = null

    val activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val uris = fileChooserCallback ?: return@registerForActivityResult
        fileChooserCallback = null
        // If parseResult yields nothing, the intent's data URI becomes a one-element array; with
        // neither, the page receives null.
        val selected = WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data)
            ?: result.data?.dataString?.let { arrayOf(it.toUri()) }
        uris.onReceiveValue(selected)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialogRoot = ModalHeader(
            requireContext(),
            arguments?.getInt("title", R.string.rating_title) ?: R.string.rating_title, ::dismiss
        )
        loadingSpinner = QrDotsLoadingView(requireContext(), null)
        failureLabel = TextView(requireContext()).apply {
            setText(R.string.error_network)
            gravity = Gravity.CENTER
            setPadding(24, 24, 24, 24)
            visibility = View.GONE
            // Tapping the label retries: it hides itself, shows the spinner and reloads the active
            // WebView.
            setOnClickListener {
                visibility = View.GONE
                loadingSpinner.visibility = View.VISIBLE
                webViews.lastOrNull()?.reload()
            }
        }
        dialogRoot.content.addView(
            loadingSpinner,
            FrameLayout.LayoutParams(
                (resources.displayMetrics.density * 24).toInt(),
                (24 * resources.displayMetrics.density).toInt(),
                Gravity.CENTER
            )
        )
        dialogRoot.content.addView(failureLabel, FrameLayout.LayoutParams(-1, -1))
        val initialWebView = createWebView()
        val requestedUrl = arguments?.getString("url").orEmpty()
        val gen = ++loadGeneration
        ProxyOverrideController.INSTANCE.fetchApiUrl(requireContext(), ValueCallback<Boolean> {
            if (gen == loadGeneration) initialWebView.loadUrl(requestedUrl)
        })
        return createDialog(dialogRoot)
    }

    override fun shouldCloseOnBack(): Boolean {
        // Back first steps through the active page's history, then closes a child WebView; false
        // is returned only when the remaining page has no history or no WebView exists.
        val view = webViews.lastOrNull() ?: return false
        if (view.canGoBack()) {
            view.goBack()
            return true
        }
        if (webViews.size > 1) {
            removeWebView(view)
            return true
        }
        return false
    }

    override fun onPause() {
        webViews.forEach { it.onPause() }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        ProxyOverrideController.INSTANCE.fetchApiUrl(requireContext(), ValueCallback<Boolean> {})
        webViews.forEach {
            WebPageLifecycle.activeViews.add(it)
            it.resumeTimers()
            it.onResume()
        }
    }

    override fun onDestroyView() {
        // Invalidates a pending first-load callback, and a waiting file chooser is answered with
        // null before the WebViews are destroyed.
        loadGeneration++
        fileChooserCallback?.onReceiveValue(null)
        fileChooserCallback = null
        webViews.forEach { webView ->
            webView.stopLoading()
            (webView.parent as? ViewGroup)?.removeView(webView)
            WebPageLifecycle.activeViews.remove(webView)
            webView.destroy()
        }
        webViews.clear()
        super.onDestroyView()
    }

    fun createWebView(): WebView {
        val webView = WebView(requireContext())
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Pages get JavaScript and DOM storage but no file or content access; script cannot open
        // windows automatically.
        webView.settings.allowFileAccess = false
        webView.settings.allowContentAccess = false
        webView.settings.setSupportMultipleWindows(true)
        webView.settings.javaScriptCanOpenWindowsAutomatically = false
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        webView.webViewClient = WebViewErrorClient(this)
        webView.webChromeClient = z00(this, 2)
        webView.setDownloadListener(DownloadStartListener(this))
        WebPageLifecycle.activeViews.add(webView)
        webViews.add(webView)
        // Index 0 keeps the WebView beneath the spinner and failure label in the FrameLayout's
        // drawing order.
        dialogRoot.content.addView(webView, 0, FrameLayout.LayoutParams(-1, -1))
        return webView
    }

    fun handleExternalUri(uri: Uri): Boolean {
        // An intent: URI is stripped of component, selector and flags and forced to a browsable
        // VIEW action; a parse failure yields null.
        val intent = if (uri.scheme == "intent") {
            runCatching {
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
        // A null intent, missing data, or data classified BLOCKED shows the failure label and
        // returns false.
        if (intent?.data == null || intent.data?.toString()?.let { classifyLink(it) } == LinkTarget.BLOCKED) {
            showFailure()
            return false
        }
        // Success hides the spinner and returns true; an exception from startActivity, such as no
        // matching app, shows the failure label and returns false.
        return runCatching { startActivity(intent) }.also { if (it.isSuccess) loadingSpinner.visibility = View.GONE else showFailure() }.isSuccess
    }

    fun showFailure() {
        loadingSpinner.visibility = View.GONE
        failureLabel.visibility = View.VISIBLE
    }

}
