/*
 * A white card view with 12 dp corners, no elevation or compat padding, and a thin light-grey
 * stroke, built on context and R.style.matTheme passed through c_2.
 */
package org.galmevex.android.client.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import k.c_2
import org.pelletix.android.client.R
import x8.b_2

class AppCardView(context: Context, attrs: AttributeSet?) : b_2(c_2(context, R.style.matTheme), attrs) {
    init {
        val density = resources.displayMetrics.density
        radius = 12f * density
        cardElevation = 0f
        maxCardElevation = 0f
        useCompatPadding = false
        preventCornerOverlap = false
        // The stroke is density plus 0.5, truncated, and never under 1 px: density 1.5 gives 2 px
        // and 2.75 gives 3 px.
        strokeWidth = (resources.displayMetrics.density + 0.5f).toInt().coerceAtLeast(1)
        strokeColor = Color.rgb(215, 219, 225)
        setCardBackgroundColor(Color.WHITE)
    }
}
