/*
 * Uses a LanProxyView, built with a themed context and a close action that finishes this screen,
 * as the whole content view. Forwards resume, pause and destroy to it, pausing and destroying the page before the
 * superclass call.
 */
package org.galmevex.android.client.ui

import android.os.Bundle
import k.c_2
import app.ui.LanProxyView
import app.ui.BaseActivity
import org.pelletix.android.client.R

class LanProxyActivity : BaseActivity() {

    lateinit var page: LanProxyView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        page = LanProxyView(c_2(this, R.style.matTheme)) { finish() }
        setContentView(page)
    }

    override fun onResume() {
        super.onResume()
        page.onShow()
    }

    override fun onPause() {
        page.onHide()
        super.onPause()
    }

    override fun onDestroy() {
        page.destroy()
        super.onDestroy()
    }
}
