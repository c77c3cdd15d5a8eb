package com.google.android.gms.internal.ads;

import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.ui.FilePickerAction;
import app.ui.SupportChatDialog;
import app.ui.WebBrowserDialogFragment;

/**
 * The app's merged WebChromeClient (R8 name z00), by kind: 1 = the support chat page of
 * SupportChatDialog, 2 = the in-app web dialog (WebBrowserDialogFragment: net test and rating
 * pages). Both answer the page's file chooser through the host's picker; the web dialog also opens
 * a page's extra windows as stacked WebViews and closes them again.
 */
public final class z00 extends WebChromeClient {
    public final Object host;
    public final int kind;

    public z00(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        if (kind == 1) {
            SupportChatDialog dialog = (SupportChatDialog) host;
            // A chooser still pending is answered with nothing, so the page never waits twice.
            if (dialog.filePathCallback != null) dialog.filePathCallback.onReceiveValue(null);
            dialog.filePathCallback = callback;
            String[] types = params.getAcceptTypes();
            dialog.acceptType = types.length > 0 && !types[0].isEmpty() ? types[0] : "*/*";
            new FilePickerAction(dialog, 2).c();
            return true;
        }
        WebBrowserDialogFragment fragment = (WebBrowserDialogFragment) host;
        if (fragment.getFileChooserCallback() != null) fragment.getFileChooserCallback().onReceiveValue(null);
        fragment.setFileChooserCallback(callback);
        try {
            fragment.getActivityResultLauncher().launch(params.createIntent());
        } catch (ActivityNotFoundException e) {
            fragment.setFileChooserCallback(null);
            callback.onReceiveValue(null);
        }
        return true;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        if (kind != 2) return false;
        // The new window covers the current one, which stays underneath until the new one closes.
        view.setVisibility(View.GONE);
        WebView child = ((WebBrowserDialogFragment) host).createWebView();
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(child);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        if (kind == 2) ((WebBrowserDialogFragment) host).removeWebView(window);
    }
}
