/*
 * Keeps exactly one child of dotRow selected and reports the tapped index through callback.
 */
package app.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

class PageDotClickListener(
        val dotRow: LinearLayout,
        val index: Int,
        val selector: RowBuilder,
        val dot: TextView,
        val callback: (Int) -> Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        // The lambda's index shadows the field and means a child position. A tap on the
        // already-selected dot returns early, so callback does not fire.
        val current = (0 until dotRow.childCount).firstOrNull { index -> dotRow.getChildAt(index).isSelected }
        if (current == index) return
        if (current != null) selector.setSegmentSelected(dotRow.getChildAt(current) as TextView, false)
        selector.setSegmentSelected(dot, true)
        callback(index)
    }

}
