/*
 * Handles a choice from the options sheet. Index 0 shows the reward ad if the activity already
 * holds one; otherwise it shows a wait dialog and requests an ad. Any other index dismisses the
 * sheet.
 */
package org.pelletix.android.client.ui

import com.maxkeppeler.sheets.options.Option
import com.maxkeppeler.sheets.options.OptionsSheet

import org.pelletix.android.client.R

class HomeActivityBottomSheetPositive( private val activity:HomeActivity, private val sheet:OptionsSheet ) : (Int, Option) -> Unit {
    override fun invoke(index: Int, option: Option) {
        if (index == 0) {
            if (activity.rewardVideoAds != null) {
                activity.displayrewardVideoAdsAds()
            } else {
                activity.showLoadingDialog(sheet.getString(R.string.str_wait))
                activity.getdoAds()
            }
        } else {
            sheet.dismiss()
        }
    }
}
