/*
 * Opens the support chat as a dialog fragment over an otherwise empty activity.
 */
package org.galmevex.android.client.ui

import android.os.Bundle
import app.ui.BaseActivity
import app.ui.SupportChatDialog

class ChatActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The tag check keeps a dialog restored by the fragment manager after recreation from
        // being shown twice.
        if (supportFragmentManager.findFragmentByTag("home.support.modal") == null) {
            SupportChatDialog().show(supportFragmentManager, "home.support.modal")
        }
    }
}
