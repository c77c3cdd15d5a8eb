/*
 * Handles the Boolean answer of a WebView script check for one URL in ChatWebFragment and decides
 * how that URL is opened. The callback acts only when its requestId still equals host.tabCounter
 * and its WebView is still in host.webViews, so answers for closed or replaced tabs are dropped. A
 * false answer shows the failure state. Otherwise UrlKind chooses one of four outcomes: load in
 * place, start a rating page load through WebPageLoader, post TimeoutTask 22 on the root view, or
 * show failure.
 */
package app.ui;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.fragment.app.s_2;
import androidx.lifecycle.m0_2;

import app.account.AuthClient;
import app.account.AuthUtils;
import app.account.QrRequestBudget;
import app.actions.TimeoutTask;
import app.web.UrlKind;
import kotlin.jvm.internal.Intrinsics;
import ug.b1_2;
import ug.u_2;

public final class WebUrlCallback2 implements ValueCallback {
   public final ChatWebFragment host;
   public final int requestId;
   public final WebView webView;
   public final String url;

   public WebUrlCallback2(ChatWebFragment host, int requestId, WebView webView, String url) {
      this.host = host;
      this.requestId = requestId;
      this.webView = webView;
      this.url = url;
   }

   @Override
   public final void onReceiveValue(Object value) {
      // The value is unboxed directly, so a null or non-Boolean value throws here.
      boolean allowed = ((Boolean) value).booleanValue();
      ChatWebFragment host = this.host;
      if (host.u() && this.requestId == host.tabCounter && host.webViews.contains(this.webView)) {
         if (!allowed) {
            host.showFailure();
         } else {
            String url = this.url;
            // Ordinal 0 loads in this WebView, with a special case for rating URLs. Ordinal 1 is
            // posted to the root view, 2 fails, and any other ordinal throws.
            int kind = UrlKind.classify(url).ordinal();
            if (kind != 0) {
               if (kind != 1) {
                  if (kind != 2) {
                     throw new s_2(13, (byte) 0);
                  }

                  host.showFailure();
               } else {
                  View root = host.root;
                  if (root != null) {
                     root.post(new TimeoutTask(22, host, url));
                  } else {
                     Intrinsics.throwUninitializedPropertyAccessException("root");
                     throw null;
                  }
               }
            } else {
               Uri uri = Uri.parse(url);
               Intrinsics.checkNotNullExpressionValue(uri, "parse(...)");
               if (ChatWebFragment.isRatingUrl(uri)) {
                  // The previous request's budget is cancelled and its job is given a(null) before
                  // new ones are stored, so pendingRequest and pendingJob always belong to the
                  // latest rating request.
                  QrRequestBudget previousRequest = host.pendingRequest;
                  if (previousRequest != null) {
                     previousRequest.cancel();
                  }

                  b1_2 previousJob = host.pendingJob;
                  if (previousJob != null) {
                     previousJob.a(null);
                  }

                  QrRequestBudget budget = new QrRequestBudget(5000L, 2);
                  host.pendingRequest = budget;
                  View loadingSpinner = host.loadingSpinner;
                  if (loadingSpinner != null) {
                     // The spinner is shown and the failure label hidden before the load starts. A
                     // null view means the fragment's view fields were never set, and the code
                     // throws.
                     loadingSpinner.setVisibility(0);
                     View failureLabel = host.failureLabel;
                     if (failureLabel != null) {
                        failureLabel.setVisibility(8);
                        AuthUtils helper = AuthClient.helper;
                        Context applicationContext = host.Q().getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                        AuthClient client = helper.getClient(applicationContext);
                        // A URL ending in "?lang=de" gives "de", and a URL with no lang parameter
                        // gives "en".
                        String lang = Uri.parse(url).getQueryParameter("lang");
                        if (lang == null) {
                           lang = "en";
                        }

                        // WebPageLoader receives the same requestId, WebView, client, language and
                        // budget. The returned handle is kept in pendingJob so the next rating
                        // request can reach it.
                        host.pendingJob = u_2.o(m0_2.b(host), null, new WebPageLoader(host, this.requestId, this.webView, this.url, client, lang, budget, null), 3);
                        return;
                     }

                     Intrinsics.throwUninitializedPropertyAccessException("failureLabel");
                     throw null;
                  }

                  Intrinsics.throwUninitializedPropertyAccessException("loadingSpinner");
                  throw null;
               }

               // Kind 0 URLs that are not rating pages go straight to this WebView.
               this.webView.loadUrl(url);
            }
         }

      }
   }
}
