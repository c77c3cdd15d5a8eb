/*
 * Uses a ProfileFragment, built with a themed context and a PageCallback, as the whole content
 * view. Forwards resume, pause and destroy to it, pausing and destroying the page before the
 * superclass call.
 */
package org.galmevex.android.client.ui

import android.os.Bundle
import k.c_2
import app.home.ProfileFragment
import app.home.BaseActivity
import proxy.PageCallback
import org.pelletix.android.client.R

class LanProxyActivity : BaseActivity() {

    lateinit var page: ProfileFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        page = ProfileFragment(c_2(this, R.style.matTheme), PageCallback(9, this))
        setContentView(page)
    }

    override fun onResume() {
        super.onResume()
        page.resume()
    }

    override fun onPause() {
        page.pause()
        super.onPause()
    }

    override fun onDestroy() {
        page.destroy()
        super.onDestroy()
    }
}
