/*
 * Shows a dialog without a title, built from the no_internet layout, whose button sends the user
 * to the support contact link. Pressing it dismisses the dialog, opens Utils.contactSupport in a
 * viewing app and finishes the host activity. If any step throws, the activity finishes only when
 * close is true.
 */
package org.pelletix.android.client.util

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.Window
import android.widget.Button
import org.pelletix.android.client.R

class Warning_dialog(private val activity: Activity, private val close: Boolean) : Dialog(activity) {

    private var btnContact: Button? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE) // 隐藏标题栏
        setContentView(R.layout.no_internet)

        // 初始化控件
        initControls()

        // Back presses and outside taps cannot dismiss it, so the button is the only exit.
        setCancelable(false)
    }

    private fun initControls() {
        // 获取按钮并设置点击事件
        btnContact = findViewById(R.id.btn_ok) as Button
        btnContact?.setOnClickListener {
            try {
                dismiss()
                val uoa_url = Uri.parse(Utils.contactSupport)
                val intent = Intent(Intent.ACTION_VIEW, uoa_url)
                activity.startActivity(intent)
                activity.finish()
            } catch (e: Exception) {
                // 忽略异常
                if (close) activity.finish()
            }
        }
    }
}
