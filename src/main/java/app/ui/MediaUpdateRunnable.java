/*
 * Applies the result of a media lookup to HouseAdMediaView, but only if token still equals the
 * view's loadToken. It clears fetching, and restarts playback of mediaUri when the view has a
 * cached URI that differs from requestUri. It then shows primaryAsset if its file differs from the
 * current one, or reports failure when neither asset arrived.
 */
package app.ui;

import android.net.Uri;

import java.io.File;

import org.galmevex.android.client.ui.HouseAdMediaView;

public final class MediaUpdateRunnable implements Runnable {

    public final int token;

    public final HouseAdMediaView view;

    public final Uri requestUri;

    public final Uri mediaUri;

    public final Asset primaryAsset;

    public final Asset fallbackAsset;

    @Override // java.lang.Runnable
    public final void run() {
        int loadToken = this.token;
        HouseAdMediaView houseAdMediaView = this.view;
        // Skip results that belong to an outdated load
        if (loadToken == houseAdMediaView.getLoadToken()) {
            houseAdMediaView.setFetching(false);
            // Playback restarts only when a cached URI exists and differs from requestUri.
            // primaryAsset is preferred, and fallbackAsset is used when it is null.
            if (!vd.j_2.a(this.requestUri, houseAdMediaView.getCachedUri()) && this.view.getCachedUri() != null) {
                HouseAdMediaView houseAdMediaView2 = this.view;
                Uri uri = this.mediaUri;
                Asset asset = this.primaryAsset;
                if (asset == null) {
                    asset = this.fallbackAsset;
                }
                houseAdMediaView2.startFetch(uri, asset, loadToken);
            }
            Asset asset2 = this.primaryAsset;
            if (asset2 != null) {
                Asset asset3 = this.view.getCurrentAsset();
                File currentFile = asset3 != null ? asset3.file : null;
                File newFile = asset2.file;
                // Comparing file names avoids showing the same asset again; a null current asset
                // always counts as different.
                if (!vd.j_2.a(currentFile, newFile)) {
                    this.view.loadAsset(asset2, loadToken);
                }
            } else if (this.fallbackAsset == null && !houseAdMediaView.getFetching()) {
                houseAdMediaView.onLoadFailed();
            }
        }
    }

    public MediaUpdateRunnable(int token, HouseAdMediaView view, Uri requestUri, Uri mediaUri, Asset primaryAsset, Asset fallbackAsset) {
        this.token = token;
        this.view = view;
        this.requestUri = requestUri;
        this.mediaUri = mediaUri;
        this.primaryAsset = primaryAsset;
        this.fallbackAsset = fallbackAsset;
    }
}
