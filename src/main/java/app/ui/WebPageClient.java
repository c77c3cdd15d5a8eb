/*
 * Drives ChatWebFragment's loading spinner and failure label from WebView page events and decides
 * which navigations stay in the WebView. loadFailed is reset when a page starts and is set by a
 * main-frame error, an HTTP status of 400 or more, or an SSL error. It is read when the page
 * finishes, so a failed load keeps its failure label visible. Routing uses the same UrlKind
 * classification as the rest of the fragment.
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

import androidx.fragment.app.s_2;

import app.actions.TimeoutTask;
import app.web.UrlKind;
import kotlin.jvm.internal.Intrinsics;

public final class WebPageClient extends WebViewClient {
   public boolean loadFailed;
   public final ChatWebFragment host;

   public WebPageClient(ChatWebFragment host) {
      this.host = host;
   }

   @Override
   public final void onPageCommitVisible(WebView view, String url) {
      Intrinsics.checkNotNullParameter(view, "view");
      // The spinner is hidden as soon as new content becomes visible, before the page has fully
      // finished.
      View loadingSpinner = this.host.loadingSpinner;
      if (loadingSpinner != null) {
         loadingSpinner.setVisibility(8);
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("loadingSpinner");
         throw null;
      }
   }

   @Override
   public final void onPageFinished(WebView view, String url) {
      Intrinsics.checkNotNullParameter(view, "view");
      ChatWebFragment host = this.host;
      View loadingSpinner = host.loadingSpinner;
      if (loadingSpinner == null) {
         Intrinsics.throwUninitializedPropertyAccessException("loadingSpinner");
         throw null;
      } else {
         loadingSpinner.setVisibility(8);
         // After a failure, the label set by showFailure stays visible. Otherwise it is hidden.
         if (!this.loadFailed) {
            View failureLabel = host.failureLabel;
            if (failureLabel != null) {
               failureLabel.setVisibility(8);
            } else {
               Intrinsics.throwUninitializedPropertyAccessException("failureLabel");
               throw null;
            }
         }
      }
   }

   @Override
   public final void onPageStarted(WebView view, String url, Bitmap favicon) {
      Intrinsics.checkNotNullParameter(view, "view");
      // Each new page starts without a failure, so an error on the previous page does not carry
      // over.
      this.loadFailed = false;
      ChatWebFragment host = this.host;
      View loadingSpinner = host.loadingSpinner;
      if (loadingSpinner != null) {
         loadingSpinner.setVisibility(0);
         View failureLabel = host.failureLabel;
         if (failureLabel != null) {
            failureLabel.setVisibility(8);
         } else {
            Intrinsics.throwUninitializedPropertyAccessException("failureLabel");
            throw null;
         }
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("loadingSpinner");
         throw null;
      }
   }

   @Override
   public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      Intrinsics.checkNotNullParameter(view, "view");
      Intrinsics.checkNotNullParameter(request, "request");
      Intrinsics.checkNotNullParameter(error, "error");
      // Only main-frame errors count. Failing subresources such as images do not mark the page as
      // failed.
      if (request.isForMainFrame()) {
         this.loadFailed = true;
         this.host.showFailure();
      }

   }

   @Override
   public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
      Intrinsics.checkNotNullParameter(view, "view");
      Intrinsics.checkNotNullParameter(request, "request");
      Intrinsics.checkNotNullParameter(response, "response");
      // A main-frame 404 fails the page, while a 200, or a 500 from an iframe, does not.
      if (request.isForMainFrame() && response.getStatusCode() >= 400) {
         this.loadFailed = true;
         this.host.showFailure();
      }

   }

   @Override
   public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      Intrinsics.checkNotNullParameter(view, "view");
      Intrinsics.checkNotNullParameter(handler, "handler");
      Intrinsics.checkNotNullParameter(error, "error");
      // Every SSL error cancels the request, and no path proceeds past it.
      handler.cancel();
      this.loadFailed = true;
      this.host.showFailure();
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      Intrinsics.checkNotNullParameter(view, "view");
      Intrinsics.checkNotNullParameter(request, "request");
      String url = request.getUrl().toString();
      Intrinsics.checkNotNullExpressionValue(url, "toString(...)");
      // Kind 0 returns false, so the WebView loads the URL itself. Kinds 1 and 2 return true, so
      // it does not, and only kind 1 gets further handling. Any other ordinal throws.
      int kind = UrlKind.classify(url).ordinal();
      if (kind != 0) {
         if (kind != 1) {
            if (kind != 2) {
               throw new s_2(13, (byte) 0);
            }
         } else {
            Uri uri = request.getUrl();
            // App store links are handled even without a user gesture
            boolean isStoreLink = id.o_2.Z(id.j_2.a0(new String[]{"market", "itms-apps", "itms-appss"}), uri.getScheme())
                  || id.o_2.Z(id.j_2.a0(new String[]{"play.google.com", "apps.apple.com", "itunes.apple.com"}),
                  uri.getHost());
            // Kind 1 URLs are acted on only in the main frame, and only with a user gesture or for
            // a store link such as a market: scheme or a play.google.com host.
            if (request.isForMainFrame() && (request.hasGesture() || isStoreLink)) {
               ChatWebFragment host = this.host;
               // When handleIntentUri returns true and more than one WebView is open, TimeoutTask
               // 23 is posted with this view.
               if (host.handleIntentUri(uri) && host.webViews.size() > 1) {
                  view.post(new TimeoutTask(23, host, view));
               }
            }
         }

         return true;
      } else {
         return false;
      }
   }
}
