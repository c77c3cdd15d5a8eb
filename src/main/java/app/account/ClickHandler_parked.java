/*
 * Cases 1 and 4 of ClickHandler whose constructors stand nowhere in the tree, moved out unchanged;
 * each moves back into ClickHandler when its caller joins the build.
 * Not compiled: target, obj and fallback are the locals of ClickHandler.onClick.
 */
package app.account;

import app.home.SupportChatDialog;
import app.ui.RatingDialogFragment;
import android.os.BaseBundle;
import android.webkit.WebView;
import app.ads.LinkTarget;
import app.links.LinkPolicy;

final class ClickHandler_parked {
    public final void onClick(View view) {
        switch (target) {
            case 1:
                ((SupportChatDialog) obj).openChat();
                return;
            case 4: {
                RatingDialogFragment ratingDialogFragment = (RatingDialogFragment) obj;
                View failureLabel = ratingDialogFragment.failureLabel;
                if (failureLabel != null) {
                    failureLabel.setVisibility(8);
                    WebView webView = (WebView) id.o_2.n0(ratingDialogFragment.webViews);
                    if (webView != null) {
                        String pageUrl = fallback;
                        String url = webView.getUrl();
                        if (url != null && LinkPolicy.classifyLink(url) == LinkTarget.WEB) {
                            pageUrl = url;
                        } else {
                            BaseBundle arguments = ratingDialogFragment.t;
                            String savedUrl;
                            if (arguments != null) {
                                savedUrl = arguments.getString("url");
                            } else {
                                savedUrl = null;
                            }
                            if (savedUrl != null) {
                                pageUrl = savedUrl;
                            }
                        }
                        ratingDialogFragment.loadUrl(webView, pageUrl);
                        return;
                    }
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("failureLabel");
                throw null;
            }
        }
    }
}
