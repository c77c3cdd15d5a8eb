/*
 * Action with two modes, bound to a LanProxyView. Mode 0 opens the LAN proxy port editor, but only
 * while FeatureFlags reports the connection as disconnected; otherwise it shows a notice to
 * disconnect first. Any other mode refreshes the view's AccountShareView when it still needs
 * loading.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.internal.ads.x5;

import org.pelletix.android.client.R;

import app.proxy.FeatureFlags;
import app.widget.FieldSelection;
import h.d_2;
import h.g_2;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import ud.a_2;

public final class LanProxyPortAction implements a_2 {
   public final int mode;
   public final LanProxyView host;

   public LanProxyPortAction(LanProxyView host, int mode) {
      this.mode = mode;
      this.host = host;
   }

   @Override
   public final Object c() {
      switch (this.mode) {
      case 0: {
         LanProxyView proxyView = this.host;
         RowBuilder ui = proxyView.ui;
         FeatureFlags flags = FeatureFlags.INSTANCE;
         Context context = proxyView.getContext();
         Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
         if (!flags.isDisconnected(context)) {
            x5 builder = new x5(proxyView.getContext());
            builder.g(R.string.lan_proxy_port);
            builder.c(R.string.lan_proxy_disconnect_before_port);
            builder.f(R.string.ui_ok, null);
            proxyView.confirmDialog = builder.h();
         } else {
            Dialog current = proxyView.confirmDialog;
            // The editor opens only when the dialog in confirmDialog is not showing, so repeated
            // taps do not stack editors.
            if (current == null || !current.isShowing()) {
               EditText input = new EditText(proxyView.getContext());
               // The field is numeric, accepts only the digits 0-9 and stays on one line. It
               // starts with the current port fully selected, so typing replaces it.
               input.setInputType(2);
               input.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
               input.setSingleLine(true);
               Context inputContext = input.getContext();
               Intrinsics.checkNotNullExpressionValue(inputContext, "getContext(...)");
               input.setText(String.valueOf(flags.getPort(inputContext)));
               input.selectAll();
               input.setContentDescription(input.getContext().getString(R.string.lan_proxy_port));
               LinearLayout layout = new LinearLayout(proxyView.getContext());
               // 24 dp of padding on the sides and 8 dp on top inset the field from the dialog
               // edges. The field fills the width and wraps its height.
               layout.setPadding(ui.dp(24), ui.dp(8), ui.dp(24), 0);
               layout.addView(input, new LinearLayout.LayoutParams(-1, -2));
               x5 builder = new x5(proxyView.getContext());
               Context titleContext = proxyView.getContext();
               Intrinsics.checkNotNullExpressionValue(titleContext, "getContext(...)");
               TextView title = FieldSelection.createTitle(titleContext, R.string.lan_proxy_port);
               d_2 params = (d_2) builder.q;
               params.e = title;
               params.r = layout;
               // The save button gets no listener here. Instead the dialog, view and input are
               // handed to DialogShowListener, which is attached before show() is called.
               builder.f(R.string.lan_proxy_save_port, null);
               builder.e(R.string.ui_cancel, null);
               g_2 dialog = builder.b();
               proxyView.confirmDialog = dialog;
               dialog.setOnShowListener(new DialogShowListener(dialog, proxyView, input));
               dialog.show();
            }
         }

         return Unit.INSTANCE;
      }
      default: {
         AccountShareView shareView = this.host.sessionView;
         // The share view is refreshed only if it is present and not blocked, and only when it was
         // never initialized or still has no state. initialized is set first, so it is already
         // true when refresh runs.
         if (shareView != null && (!shareView.initialized || shareView.state == null) && !shareView.blocked) {
            shareView.initialized = true;
            AccountShareView.refresh(shareView);
         }

         return Unit.INSTANCE;
      }
      }
   }
}
