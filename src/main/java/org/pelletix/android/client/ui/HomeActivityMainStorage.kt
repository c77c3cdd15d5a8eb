/*
 * Lazily opens the MMKV store with ID MAIN in multi-process mode.
 */
package org.pelletix.android.client.ui

import com.tencent.mmkv.MMKV

val mainStorage by lazy { MMKV.mmkvWithID("MAIN", MMKV.MULTI_PROCESS_MODE) }
