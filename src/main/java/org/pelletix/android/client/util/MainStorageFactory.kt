/*
 * Returns the MMKV store with ID MAIN, opened in multi-process mode, on each invocation.
 */
package org.pelletix.android.client.util

import com.tencent.mmkv.MMKV

internal object MainStorageFactory : () -> MMKV {
    override fun invoke(): MMKV = MMKV.mmkvWithID("MAIN", MMKV.MULTI_PROCESS_MODE)
}
