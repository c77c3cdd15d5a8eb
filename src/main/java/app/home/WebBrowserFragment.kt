/*
 * Shows web pages in a modal dialog and keeps its WebViews in webViews, newest last. Each view is
 * registered in WebPageLifecycle.activeViews when created and removed before it is destroyed. The
 * first page loads only after WebSession.prepare calls back, and only if loadCounter is unchanged;
 * onDestroyView bumps it to cancel that load. Back walks history and then closes extra pages.
 * Links handed outside go through openUri, which shows the error view when it refuses a link or
 * fails to start it.
 */
package app.home

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import app.fault.LinkKind
import app.fault.WebSession
import app.links.classifyLink
import com.google.android.gms.internal.ads.z00
import org.galmevex.android.client.auth.QrDotsLoadingView
import org.galmevex.android.client.util.WebPageLifecycle
import org.pelletix.android.client.R

/** In-app browser dialog; pages opened as new windows are stacked over the current one. */
class WebBrowserFragment : BaseModalDialog() {

    /**
     * The last entry is the page that back navigation and the error text act on; closeWebView
     * never removes the only remaining entry.
     */
    val webViews = mutableListOf<WebView>()
    lateinit var dialogRoot: RootDialog
    var fileCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Delivers the picked URIs, an empty array when none are chosen, to the pending fileCallback
     * once. It then clears the callback so it is never answered twice.
     */
    val filePicker = registerForActivityResult(
        ActivityResultContracts.GetMultipleContents()
    ) { uris ->
        fileCallback?.onReceiveValue(uris.toTypedArray())
        fileCallback = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialogRoot = RootDialog(
            requireContext(),
            arguments?.getInt("title", R.string.rating_title) ?: R.string.rating_title,
            onBack = { onBackPressed() }
        )

        loadingBar = QrDotsLoadingView(requireContext(), null).apply {
            val s = (24 * this@WebBrowserFragment.resources.displayMetrics.density).toInt()
            dialogRoot.content.addView(this, FrameLayout.LayoutParams(s, s, Gravity.CENTER))
        }

        errorText = TextView(requireContext()).apply {
            setText(R.string.error_network)
            gravity = Gravity.CENTER; setPadding(24, 24, 24, 24); visibility = View.GONE
            // Tapping the error closes the last stacked page; with only one page, closeWebView
            // does nothing.
            setOnClickListener { closeWebView(webViews.lastOrNull() ?: return@setOnClickListener) }
        }
        dialogRoot.content.addView(errorText, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        val tab = createWebView()
        val targetUrl = arguments?.getString("url") ?: ""
        // The prepare callback may arrive later. It loads only if the fragment is still added and
        // neither a newer load nor onDestroyView has bumped loadCounter since.
        val loadId = ++loadCounter
        WebSession.prepare(requireContext()) {
            if (isAdded && loadId == loadCounter) {
                tab.loadUrl(targetUrl)
            }
        }

        return createDialog(dialogRoot)
    }

    lateinit var loadingBar: QrDotsLoadingView
    lateinit var errorText: TextView
    var loadCounter = 0

    fun createWebView(): WebView = WebView(requireContext()).also { wv ->
        wv.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = false
            allowContentAccess = false
            setSupportMultipleWindows(true)
            // Multiple windows are supported, but scripts cannot open them without a user gesture.
            javaScriptCanOpenWindowsAutomatically = false
        }
        CookieManager.getInstance().setAcceptThirdPartyCookies(wv, true)
        wv.webViewClient = BrowserWebViewClient(this)
        wv.webChromeClient = z00(this, 2)
        wv.setDownloadListener(BrowserDownloadListener(this))
        WebPageLifecycle.activeViews.add(wv)
        webViews.add(wv)
        // Inserted at child index 0, so the loading bar and error text added earlier stay drawn
        // above it.
        dialogRoot.content.addView(wv, 0, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    override fun onBackPressed(): Boolean {
        val wv = webViews.lastOrNull() ?: return false
        if (wv.canGoBack()) { wv.goBack(); return true }
        // Back first walks the last page's history, then closes a stacked page. It returns false
        // on a single page with no history, so the caller handles it.
        if (webViews.size > 1) { closeWebView(wv); return true }
        return false
    }

    fun closeWebView(wv: WebView) {
        // Ignores views not in the stack and keeps the last one; after removal the new last view
        // is made visible.
        if (webViews.size < 2 || !webViews.remove(wv)) return
        dialogRoot.content.removeView(wv)
        WebPageLifecycle.activeViews.remove(wv)
        wv.destroy()
        webViews.lastOrNull()?.visibility = View.VISIBLE
    }

    override fun onPause() {
        webViews.forEach { it.onPause() }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Views are added back to activeViews and their timers and page state resumed, matching
        // onPause pausing each one.
        WebSession.prepare(requireContext(), ResumeSessionCallback(this))
        webViews.forEach {
            WebPageLifecycle.activeViews.add(it)
            it.resumeTimers()
            it.onResume()
        }
    }

    override fun onDestroyView() {
        // Bumping loadCounter makes a pending prepare callback from onCreateDialog skip its load.
        // A pending file chooser is answered with null before the views are destroyed.
        loadCounter++
        fileCallback?.onReceiveValue(null); fileCallback = null
        webViews.forEach { wv ->
            wv.stopLoading()
            (wv.parent as? ViewGroup)?.removeView(wv)
            WebPageLifecycle.activeViews.remove(wv)
            wv.destroy()
        }
        webViews.clear()
        super.onDestroyView()
    }

    fun showFailure() {
        loadingBar.visibility = View.GONE
        errorText.visibility = View.VISIBLE
    }

    /**
     * Opens uri in an external app.
     * Links that the link policy classifies as blocked are refused.
     */
    fun openUri(uri: Uri): Boolean {
        val intent = if (uri.scheme == "intent") {
            try {
                Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME).apply {
                    // For an intent: URI this clears the explicit component, selector and flags
                    // and forces ACTION_VIEW with CATEGORY_BROWSABLE.
                    component = null; selector = null; action = Intent.ACTION_VIEW; flags = 0; addCategory(Intent.CATEGORY_BROWSABLE)
                }
            } catch (e: Throwable) { null }
        } else {
            Intent(Intent.ACTION_VIEW, uri)
        }
        // A parse failure, a missing data URI or a BLOCKED classification all show the error view
        // and return false without starting anything.
        if (intent?.data == null || classifyLink(intent.data.toString()) == LinkKind.BLOCKED) {
            showFailure()
            return false
        }
        val started = try {
            startActivity(intent)
            true
        } catch (e: Throwable) {
            false
        }
        // On success only the loading bar is hidden. If no activity can handle the intent or
        // starting it throws, the error view appears.
        if (started) {
            loadingBar.visibility = View.GONE
        } else {
            showFailure()
        }
        return started
    }
}
