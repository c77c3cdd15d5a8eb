package com.google.android.gms.internal.ads;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ads.LinkTarget;
import app.links.LinkPolicy;
import app.ui.SupportChatDialog;

/**
 * The app's merged WebViewClient (R8 name ww0); kind 3 = the support chat page of
 * SupportChatDialog: the loading dots while a page loads, the error text when the chat page itself
 * fails, pages of the chat's own host stay in the WebView, other links open outside the app and
 * blocked ones (LinkPolicy) go nowhere.
 */
public final class ww0 extends WebViewClient {
    public final int kind;
    public final SupportChatDialog host;

    public ww0(int kind, SupportChatDialog host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        host.progressBar.setVisibility(View.VISIBLE);
        host.errorText.setVisibility(View.GONE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        host.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) showError();
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        if (request.isForMainFrame() && response.getStatusCode() >= 400) showError();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        LinkTarget target = LinkPolicy.classifyLink(url.toString());
        if (target == LinkTarget.WEB && view.getUrl() != null && url.getHost() != null
                && url.getHost().equalsIgnoreCase(Uri.parse(view.getUrl()).getHost())) {
            return false;
        }
        if (target != LinkTarget.BLOCKED) {
            try {
                host.startActivity(new Intent(Intent.ACTION_VIEW, url).addCategory(Intent.CATEGORY_BROWSABLE));
            } catch (RuntimeException ignored) {
                // No app takes the link; the chat stays as it is.
            }
        }
        return true;
    }

    void showError() {
        host.progressBar.setVisibility(View.GONE);
        host.errorText.setVisibility(View.VISIBLE);
    }
}
