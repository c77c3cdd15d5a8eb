/*
 * Lazily opens the MMKV store with ID SETTING in multi-process mode.
 */
package org.pelletix.android.client.ui

import com.tencent.mmkv.MMKV

val settingsStorage by lazy { MMKV.mmkvWithID("SETTING", MMKV.MULTI_PROCESS_MODE) }
