/*
 * Window-insets listener that sets a view's bottom padding to a fixed extra amount plus the part
 * of the type-8 bottom inset that goes beyond the root's type-7 bottom inset.
 */
package app.ui;

import android.view.View;

public final class JournalInsetsListener implements p0.o_2 {
   public final int extraBottomPadding;

   public JournalInsetsListener(int extraBottomPadding) {
      this.extraBottomPadding = extraBottomPadding;
   }

   @Override
   public final p0.z0_2 u(View view, p0.z0_2 insets) {
      p0.z0_2 rootInsets = p0.a0_2.a(view);
      h0.b_2 systemBars;
      int systemBarsBottom;
      if (rootInsets != null && (systemBars = rootInsets.a.f(7)) != null) {
         systemBarsBottom = systemBars.d;
      } else {
         // With no root insets, the whole keyboard bottom counts.
         systemBarsBottom = 0;
      }
      // Only the part of the keyboard that overlaps beyond the system bars
      int imeOverlap = insets.a.f(8).d - systemBarsBottom;
      // Example: keyboard bottom 900 and bars 120 give extra + 780; a hidden keyboard (0 - 120)
      // clamps to 0.
      int bottom = imeOverlap >= 0 ? imeOverlap : 0;
      view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), this.extraBottomPadding + bottom);
      // Insets are returned unchanged, so children still receive them.
      return insets;
   }
}
