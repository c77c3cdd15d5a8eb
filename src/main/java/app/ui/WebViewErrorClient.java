/*
 * Drives the loading spinner and failure label of a WebBrowserDialogFragment, and decides which
 * links its WebView loads itself. hasError is reset when a page starts. It is set by a main-frame
 * network error, a main-frame HTTP status of 400 or more, or any SSL error, and it is read when
 * the page finishes. The spinner is hidden either way, and after a failed load the failure label
 * is left as showFailure() set it. Links are classified by LinkPolicy. External ones may be handed
 * to the fragment, which can then drop this WebView if others remain.
 */
package app.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import collections.ByteUtils;
import collections.CollectionUtils;
import app.links.LinkPolicy;
import runtime.Intrinsics;

public final class WebViewErrorClient extends WebViewClient {
    public boolean hasError;
    public final WebBrowserDialogFragment owner;

    public WebViewErrorClient(WebBrowserDialogFragment webBrowserDialogFragment) {
        this.owner = webBrowserDialogFragment;
    }

    @Override
    public final void onPageCommitVisible(WebView view, String str) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The spinner is hidden as soon as the new page is first drawn, before onPageFinished.
        View view2 = this.owner.loadingSpinner;
        if (view2 != null) {
            view2.setVisibility(8);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("loadingSpinner");
            throw null;
        }
    }

    @Override
    public final void onPageFinished(WebView view, String str) {
        Intrinsics.checkNotNullParameter(view, "view");
        WebBrowserDialogFragment webBrowserDialogFragment = this.owner;
        View view2 = webBrowserDialogFragment.loadingSpinner;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loadingSpinner");
            throw null;
        }
        view2.setVisibility(8);
        // After an error the failure label is left as showFailure() set it; only an error-free
        // page hides it.
        if (this.hasError) {
            return;
        }
        View view3 = webBrowserDialogFragment.failureLabel;
        if (view3 != null) {
            view3.setVisibility(8);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("failureLabel");
            throw null;
        }
    }

    @Override
    public final void onPageStarted(WebView view, String str, Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Clearing the flag here ties each error to the page load that raised it.
        this.hasError = false;
        WebBrowserDialogFragment webBrowserDialogFragment = this.owner;
        View view2 = webBrowserDialogFragment.loadingSpinner;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loadingSpinner");
            throw null;
        }
        view2.setVisibility(0);
        View view3 = webBrowserDialogFragment.failureLabel;
        if (view3 != null) {
            view3.setVisibility(8);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("failureLabel");
            throw null;
        }
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest webResourceRequest, WebResourceError error) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(webResourceRequest, "request");
        Intrinsics.checkNotNullParameter(error, "error");
        // Errors for subresources such as images or scripts are ignored, and only the main
        // document marks the page failed.
        if (webResourceRequest.isForMainFrame()) {
            this.hasError = true;
            this.owner.showFailure();
        }
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest webResourceRequest, WebResourceResponse errorResponse) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(webResourceRequest, "request");
        Intrinsics.checkNotNullParameter(errorResponse, "response");
        // A main-frame 404 shows the failure, while a 304 or a 200 does not.
        if (webResourceRequest.isForMainFrame() && errorResponse.getStatusCode() >= 400) {
            this.hasError = true;
            this.owner.showFailure();
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(handler, "handler");
        Intrinsics.checkNotNullParameter(error, "error");
        // The load is cancelled on every SSL error and never continued, and the page is marked
        // failed.
        handler.cancel();
        this.hasError = true;
        this.owner.showFailure();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        String uri = request.getUrl().toString();
        Intrinsics.checkNotNullExpressionValue(uri, "toString(...)");
        // Kind 0 is loaded by the WebView itself; the other kinds are consumed here.
        int ordinal = LinkPolicy.classifyLink(uri).ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                // Kind 2 is consumed without further action, and any ordinal past 2 throws.
                if (ordinal != 2) {
                    throw new androidx.fragment.app.s_2(12, (byte) 0);
                }
            } else {
                Uri url = request.getUrl();
                // A link counts as a store link by its scheme (market, itms-apps, itms-appss) or
                // by its host. For example, a link whose host is play.google.com matches on the
                // host alone, even without a gesture.
                boolean isStoreLink =
                        CollectionUtils.contains(
                                ByteUtils.toSet(
                                        new String[]{"market", "itms-apps", "itms-appss"}),
                                url.getScheme())
                        || CollectionUtils.contains(
                                ByteUtils.toSet(
                                        new String[]{
                                                "play.google.com", "apps.apple.com",
                                                "itunes.apple.com"
                                        }),
                                url.getHost());
                // Only main-frame navigations that come from a user gesture or go to a store link
                // are passed on. Any other kind-1 link is still consumed and nothing loads.
                if (request.isForMainFrame() && (request.hasGesture() || isStoreLink)) {
                    WebBrowserDialogFragment webBrowserDialogFragment = this.owner;
                    // When the fragment handled the URI and more than one WebView is open, this
                    // view is removed in a posted task, so the removal runs after this callback
                    // has returned.
                    if (webBrowserDialogFragment.handleExternalUri(url)
                            && webBrowserDialogFragment.getWebViews().size() > 1) {
                        view.post(() -> webBrowserDialogFragment.removeWebView(view));
                    }
                }
            }
            return true;
        }
        return false;
    }
}
