/*
 * R8 merged static holder (nothing of Glide's): Volley's newRequestQueue (G), WindowCompat.setDecorFitsSystemWindows (J),
 * compareValues (h), listOf(x) (z).
 */
package com.bumptech.glide;

import android.content.Context;
import android.view.Window;

import androidx.core.view.WindowCompat;

import com.google.android.gms.internal.ads.pb_2;

import java.util.List;

public final class c_2 {
    /** Volley.newRequestQueue(context) */
    public static pb_2 G(Context context) {
        return e_2.v(context);
    }

    /** WindowCompat.setDecorFitsSystemWindows */
    public static void J(Window window, boolean decorFitsSystemWindows) {
        WindowCompat.setDecorFitsSystemWindows(window, decorFitsSystemWindows);
    }

    /** compareValues(a, b) */
    public static int h(long a, long b) {
        return kotlin.comparisons.ComparisonsKt.compareValues(a, b);
    }

    /** listOf(element) */
    public static List<Object> z(Object element) {
        return kotlin.collections.CollectionsKt.listOf(element);
    }
}
