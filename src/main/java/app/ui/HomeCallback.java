/*
 * When an error result arrives, asks HomeActivity to retry its connection with the title, style
 * and message captured at construction, but only while the page it was made for is still the
 * active session.
 */
package app.ui;

import java.util.ArrayList;

import org.galmevex.android.client.ui.HomeActivity;

public final class HomeCallback implements p4.i {
    public final HomeActivity home;
    public final long pageId;
    public final String title;
    public final int style;
    public final String message;

    public HomeCallback(HomeActivity home, long pageId, String title, int style, String message) {
        this.home = home;
        this.pageId = pageId;
        this.title = title;
        this.style = style;
        this.message = message;
    }

    @Override
    public final void b(p4.k_2 errorInfo) {
        ArrayList servers = HomeActivity.serverList;
        HomeActivity homeActivity = this.home;
        // Results for a pageId that isSessionActive no longer accepts are dropped, so a late
        // callback does not retry. The ErrorInfo itself is never read.
        if (!homeActivity.isSessionActive(this.pageId)) {
            return;
        }
        homeActivity.retryConnect(this.title, this.style, this.message);
    }
}
