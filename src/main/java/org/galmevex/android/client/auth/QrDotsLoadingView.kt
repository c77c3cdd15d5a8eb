/*
 * The app's loading indicator: three dots that pulse in turn while the view is shown. Callers only
 * create it with (context, attrs) and switch its visibility.
 */
package org.galmevex.android.client.auth

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View

class QrDotsLoadingView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY }

    /** Always indeterminate (the dots show no progress); callers may set it as on a ProgressBar. */
    var isIndeterminate = true

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = minOf(width / 6f, height / 2f) * 0.8f
        // One dot in turn is fully opaque, the others dimmed; the turn moves every 300 ms.
        val phase = (SystemClock.uptimeMillis() / 300L % 3L).toInt()
        for (i in 0 until 3) {
            paint.alpha = if (i == phase) 255 else 90
            canvas.drawCircle(width * (2 * i + 1) / 6f, height / 2f, radius, paint)
        }
        if (isShown) postInvalidateDelayed(300L)
    }
}
