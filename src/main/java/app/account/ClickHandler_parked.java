/*
 * Cases 1, 4 and the default branch (kind 8) of ClickHandler whose constructors stand only in parked
 * files (8: app/ads/RateDialog.java; 1 and 4 are
 * constructed nowhere in the tree), moved out unchanged; each moves back into ClickHandler when its caller
 * joins the build. The default branch there was replaced by one that does nothing.
 * Not compiled: target, obj and fallback are the locals of ClickHandler.onClick.
 */
package app.account;

import app.ads.RateDialog;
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
            default:
                ((RateDialog) obj).submitRating(0);
                return;
        }
    }
}
