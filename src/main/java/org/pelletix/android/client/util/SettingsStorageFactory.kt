/*
 * Returns the MMKV store with ID SETTING, opened in multi-process mode, on each invocation.
 */
package org.pelletix.android.client.util

import com.tencent.mmkv.MMKV

internal object SettingsStorageFactory : () -> MMKV {
    override fun invoke(): MMKV = MMKV.mmkvWithID("SETTING", MMKV.MULTI_PROCESS_MODE)
}
