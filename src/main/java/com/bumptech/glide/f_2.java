/*
 * Wraps the application context and holds the loading collaborators passed in at construction,
 * plus a static default whose transition is NONE. The registry source is wrapped in a tq, and a()
 * casts what that tq returns to j_2.
 */
package com.bumptech.glide;

import android.content.Context;
import android.content.ContextWrapper;

import com.bumptech.glide.manager.r_2;
import com.google.android.gms.internal.ads.dj0;
import com.google.android.gms.internal.ads.tq;

import java.util.List;

public final class f_2 extends ContextWrapper {
   public static final a_2 k;
   public requests.RequestDefaults j;
   public final dj0 a;
   public final shapes.CornerTreatment c;
   public final caching.MemoryStore d;
   public final List e;
   public final maps.OptionsMap f;
   public final v4.LoadEngine g;
   public final app.library.LibraryRegistry h;
   public final int i;
   public final tq b;

   static {
      a_2 defaults = new a_2();
      defaults.o = transitions.TransitionDefaults.NONE;
      k = defaults;
   }

   public f_2(Context context, dj0 a, r_2 registrySource, shapes.CornerTreatment c, caching.MemoryStore d, maps.OptionsMap f, List e, v4.LoadEngine g, app.library.LibraryRegistry h) {
      // Using the application context keeps this wrapper from holding a shorter-lived context such
      // as an Activity.
      super(context.getApplicationContext());
      this.a = a;
      this.c = c;
      this.d = d;
      this.e = e;
      this.f = f;
      this.g = g;
      this.h = h;
      // Fixed at 4 whatever the arguments.
      this.i = 4;
      this.b = new tq(registrySource);
   }

   public final j_2 a() {
      // The cast is unchecked, so a non-j_2 value throws ClassCastException here.
      return (j_2)this.b.get();
   }
}
