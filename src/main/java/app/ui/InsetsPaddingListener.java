/*
 * Adds window insets to a view's base padding whenever insets arrive, then returns the insets
 * rebuilt with the handled types replaced. The builder class depends on the SDK level: one for 30
 * and above, one for 29, and one for older releases.
 */
package app.ui;

import android.os.Build;
import android.view.View;

import h0.b_2;
import kotlin.jvm.internal.Intrinsics;
import p0.o0_2;
import p0.p0_2;
import p0.p_2;
import p0.q0_2;
import p0.r0_2;
import p0.z0_2;

public final class InsetsPaddingListener implements p_2 {
   public final int paddingLeft;
   public final int paddingTop;
   public final int paddingRight;
   public final int paddingBottom;

   public InsetsPaddingListener(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
      this.paddingLeft = paddingLeft;
      this.paddingTop = paddingTop;
      this.paddingRight = paddingRight;
      this.paddingBottom = paddingBottom;
   }

   @Override
   public final z0_2 n(View view, z0_2 windowInsets) {
      Intrinsics.checkNotNullParameter(view, "view");
      b_2 insets = windowInsets.a.f(135);
      Intrinsics.checkNotNullExpressionValue(insets, "getInsets(...)");
      // Each side is its base value plus the inset, so a base top of 16 px with a 24 px inset
      // gives 40 px. The base values are kept, so repeated calls do not pile up.
      view.setPadding(this.paddingLeft + insets.a, this.paddingTop + insets.b, this.paddingRight + insets.c, this.paddingBottom + insets.d);
      int sdkInt = Build.VERSION.SDK_INT;
      r0_2 builder;
      if (sdkInt >= 30) {
         builder = new q0_2(windowInsets);
      } else if (sdkInt >= 29) {
         builder = new p0_2(windowInsets);
      } else {
         builder = new o0_2(windowInsets);
      }

      // Mark the handled insets as consumed
      builder.c(135, b_2.e);
      return builder.b();
   }
}
