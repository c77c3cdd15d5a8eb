/*
 * Applies a title, bottom-sheet style, list display and two options to an OptionsSheet. It then
 * passes selection handling to HomeActivityBottomSheetPositive, together with the activity and
 * this same sheet.
 */
package org.pelletix.android.client.ui

import com.maxkeppeler.sheets.core.SheetStyle
import com.maxkeppeler.sheets.options.DisplayMode
import com.maxkeppeler.sheets.options.Option
import com.maxkeppeler.sheets.options.OptionsSheet

import kotlin.jvm.internal.Ref

import org.pelletix.android.client.R

class HomeActivityBottomSheetConfig( private val watchAd:Ref.ObjectRef<String>, private val noThanks:Ref.ObjectRef<String>, private val activity:HomeActivity ) : (OptionsSheet) ->
Unit {
    override fun invoke(view: OptionsSheet ) {
        with(view){
            title(R.string.str_bottom_tittle)
            style(SheetStyle.BOTTOM_SHEET)
            displayMode(
                DisplayMode.LIST
            )
            // The labels are read from the holders when invoke runs, and the first option becomes
            // index 0 in the positive handler.
            with(
                Option(watchAd.element),
                Option(noThanks.element)
            )

            onPositive(HomeActivityBottomSheetPositive(activity,view))
        }
    }
}
