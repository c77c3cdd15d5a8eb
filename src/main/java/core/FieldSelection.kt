/*
 * The cached force-update directive of the bootstrap reply ("update" = "yes", stored with its
 * text and URLs by HomeActivity.applyEncryptedConfig): while it is set, Home shows the update
 * gate and no new tunnel core is started.
 */
package core

import android.content.Context
import app.ads.AppSettings

object FieldSelection {
    @JvmStatic
    fun isUpdateRequired(context: Context): Boolean = AppSettings.getPrefString(context, "update") == "yes"

    @JvmStatic
    fun isStartBlocked(context: Context): Boolean = isUpdateRequired(context)
}
