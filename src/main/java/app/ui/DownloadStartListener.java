/*
 * Turns a WebView download request into a URI: the URL is parsed and handed to the fragment's
 * handleExternalUri, and the user agent, content disposition, MIME type and length are ignored.
 */
package app.ui;

import android.net.Uri;
import android.webkit.DownloadListener;

public final class DownloadStartListener implements DownloadListener {
    public final WebBrowserDialogFragment owner;

    public DownloadStartListener(WebBrowserDialogFragment webBrowserDialogFragment) {
        this.owner = webBrowserDialogFragment;
    }

    @Override // android.webkit.DownloadListener
    public final void onDownloadStart(String url, String str, String str2, String str3, long j) {
        Uri uri = Uri.parse(url);
        vd.j_2.e(uri, "parse(...)");
        this.owner.handleExternalUri(uri);
    }
}
