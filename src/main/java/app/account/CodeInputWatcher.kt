/*
 * Handles typing or pasting into one cell of an 8-character code. Dashes and whitespace are
 * stripped, and matching text is uppercased and spread across the cells from an offset. Focus then
 * moves to the next cell, or the keyboard is hidden once the last cell is filled. The shared guard
 * stops the cells' own watchers from re-entering during setText, and the submit state is refreshed
 * after every edit.
 */
package app.account

import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import kotlin.jvm.internal.Ref
import org.galmevex.android.client.auth.AccountManagementActivity
import java.util.ArrayList

class CodeInputWatcher(
    private val guard: Ref.BooleanRef,
    private val codeLength: Int,
    private val hostField: BackspaceAwareEditText,
    private val codeFields: ArrayList<BackspaceAwareEditText>,
    private val activity: AccountManagementActivity,
    private val submitButton: Button,
    private val keyboardHelper: Regex
) : TextWatcher {
    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(editable: Editable?) {
        if (guard.element) return
        val src = editable.toString().filter { it != '-' && !it.isWhitespace() }
        val u = src.uppercase()
        // A full 8-character paste fills from the first cell; shorter input starts at codeLength,
        // e.g. codeLength 3 and "ab" fill cells 3 and 4 and focus cell 5.
        val offset = if (u.length == 8) 0 else codeLength
        guard.element = true
        when {
            src.isEmpty() -> if (editable?.isNotEmpty() == true) hostField.setText("")
            Regex("[A-Za-z2-9]{1,8}").matches(src) &&
                Regex("[A-HJ-NP-Z2-9]{1,8}").matches(u) &&
                u.length + offset <= 8 -> {
                for ((index, char) in u.withIndex()) codeFields[offset + index].setText(char.toString())
                val next = u.length + offset
                if (next < 8) codeFields[next].requestFocus()
                else (activity.getSystemService("input_method") as InputMethodManager).hideSoftInputFromWindow(hostField.windowToken, 0)
            }
            else -> hostField.setText("")
        }
        guard.element = false
        activity.updateCodeInputs(submitButton, keyboardHelper, codeFields)
    }
}
