/*
 * The cached force-update directive of the bootstrap reply ("update" = "yes", stored with its
 * text and URLs by HomeActivity.applyEncryptedConfig): while it is set, Home shows the update
 * gate and no new tunnel core is started.
 */
package core

import android.content.Context
import app.ads.AppSettings
import app.ads.ForceUpdateDirective

object FieldSelection {
    @JvmStatic
    fun isUpdateRequired(context: Context): Boolean = AppSettings.getPrefString(context, "update") == "yes"

    @JvmStatic
    fun isStartBlocked(context: Context): Boolean = isUpdateRequired(context)

    /** The stored directive UpdateDialog shows (HomeStartupTask kind 6). */
    @JvmStatic
    fun directive(context: Context) = ForceUpdateDirective(AppSettings.getPrefString(context, "update_text"),
        AppSettings.getPrefString(context, "update_button_text"), AppSettings.getPrefString(context, "update_url"), isUpdateRequired(context))
}
