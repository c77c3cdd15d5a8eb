/*
 * Loads one page into a rating web view. The rule set produces HTML on the IO dispatcher. After
 * the staleness checks, that HTML is shown under the original address, and the address itself is
 * loaded when no HTML comes back, including when ruleSet is null.
 */
package app.ui

import android.webkit.WebView
import app.account.QrRequestBudget
import app.account.RuleSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RatingDialogFragment.loadPage(
    webView: WebView,
    originalUrl: String,
    ruleSet: RuleSet?,
    requestParam: String,
    tabId: Int,
    pendingRequest: QrRequestBudget,
) {
    val html = withContext(Dispatchers.IO) {
        ruleSet?.apiRoutine(requestParam, pendingRequest)
    }
    // Ignore results for detached fragments, stale loads and closed web views.
    if (!u() || tabId != tabCounter || webView !in webViews) return
    if (html != null) {
        webView.loadDataWithBaseURL(originalUrl, html, "text/html", "utf-8", originalUrl)
    } else {
        webView.loadUrl(originalUrl)
    }
}
