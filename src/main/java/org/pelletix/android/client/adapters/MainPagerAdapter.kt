/*
 * Serves six pages that already sit inside the pager's layout, finding each one by id rather than
 * inflating it; destroyItem leaves them in place, so pages are never removed.
 */
package org.pelletix.android.client.adapters

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import org.pelletix.android.client.R

class MainPagerAdapter : PagerAdapter() {

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // This works because instantiateItem returns the page view itself as its key.
        return view === obj as View
    }

    override fun getCount(): Int {
        return 6
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        return collection.findViewById<View>(when (position) {
            0 -> R.id.ll_page1
            1 -> R.id.ll_page2
            2 -> R.id.ll_page3
            3 -> R.id.ll_page4
            4 -> R.id.ll_page5
            5 -> R.id.ll_page6
            else -> 0
        })
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {

    }
}
