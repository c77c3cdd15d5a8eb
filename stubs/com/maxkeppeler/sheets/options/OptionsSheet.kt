// Stand-in for Sheets' (com.maxkeppeler.sheets:options, not served) OptionsSheet: a bottom sheet that lists its
// options under its title; tapping one reports index and option to onPositive, then closes the sheet.
package com.maxkeppeler.sheets.options

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.maxkeppeler.sheets.core.SheetStyle

open class OptionsSheet : BottomSheetDialogFragment() {
    private var titleText: String? = null
    private var titleRes = 0
    private val options = ArrayList<Option>()
    private var positive: ((Int, Option) -> Unit)? = null

    fun title(text: String) { titleText = text }
    fun title(textRes: Int) { titleRes = textRes }
    fun style(style: SheetStyle) {}
    fun displayMode(mode: DisplayMode) {}
    fun with(vararg option: Option) { options.addAll(option) }
    fun onPositive(listener: (index: Int, option: Option) -> Unit) { positive = listener }

    fun show(ctx: Context, func: OptionsSheet.() -> Unit): OptionsSheet {
        func()
        show((ctx as FragmentActivity).supportFragmentManager, "OptionsSheet")
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val pad = (16 * resources.displayMetrics.density).toInt()
        val list = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
        val title = titleText ?: if (titleRes != 0) getString(titleRes) else null
        if (title != null) list.addView(TextView(ctx).apply { text = title; textSize = 18f; setPadding(pad, pad, pad, pad) })
        options.forEachIndexed { index, option ->
            list.addView(TextView(ctx).apply {
                text = option.text ?: getString(option.textRes)
                setPadding(pad, pad, pad, pad)
                compoundDrawablePadding = pad
                setCompoundDrawablesRelativeWithIntrinsicBounds(option.iconRes, 0, 0, 0)
                setOnClickListener {
                    positive?.invoke(index, option)
                    if (isAdded) dismiss()
                }
            })
        }
        return list
    }
}
