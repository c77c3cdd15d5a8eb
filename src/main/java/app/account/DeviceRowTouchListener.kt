/*
 * Swipe on a row of the devices page: the row follows the finger sideways; let go past a third
 * of its width it springs back and the revoke confirmation opens, otherwise it only springs back.
 * touchStart keeps the x where the finger went down. A touch that does not move stays a tap.
 */
package app.account

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import org.galmevex.android.client.auth.AccountManagementActivity
import org.json.JSONObject
import refs.FloatHolder
import kotlin.math.abs

class DeviceRowTouchListener(
    private val touchStart: FloatHolder,
    private val activity: AccountManagementActivity,
    private val device: JSONObject,
    private val current: Boolean,
) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> touchStart.value = event.rawX
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - touchStart.value
                if (abs(dx) > activity.dp(8)) {
                    view.translationX = dx
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val swiped = abs(view.translationX) > view.width / 3f
                view.animate().translationX(0f).setDuration(150).start()
                if (swiped && event.actionMasked == MotionEvent.ACTION_UP) {
                    activity.confirmRevoke(device, current)
                    return true
                }
                if (view.translationX != 0f) return true
            }
        }
        return false
    }
}
