package app.task

import android.view.View
import android.widget.TextView

import app.account.AccountState
import app.ads.AppSettings

import org.galmevex.android.client.ui.HomeActivity

/**
 * One callable for several callbacks: kind picks the branch, and first, second and value are cast
 * to the types that branch expects, so a mismatched pairing throws ClassCastException. Any kind
 * above 8 takes the executor branch. Kind 6 (Home's ticket badge) is built; the others wait in
 * ResultHandler_parked.kt.
 */
class ResultHandler(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : ud.b_2 {

    override fun w(value: Any?): Any? {
        when (kind) {
            6 -> {
                val homeActivity = first as HomeActivity

                val textView = second as TextView
                val accountState = value as AccountState

                val serverList = HomeActivity.Companion.serverList
                val account = accountState.account
                val count = accountState.count
                // The badge shows only for the stored "userid" account with a positive count.
                textView.setVisibility(if (account.equals(AppSettings.getPrefString(homeActivity, "userid")) && count > 0) View.VISIBLE else View.GONE)
                // Counts above 99 show as "99+".
                textView.setText(if (count > 99) "99+" else count.toString())
                return Unit
            }
            else -> throw IllegalStateException("ResultHandler kind $kind")
        }
    }
}
