/*
 * A single shared coroutine scope on the IO dispatcher, created lazily.
 */
package org.pelletix.android.client.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

val tcpingScope by lazy { CoroutineScope(Dispatchers.IO) }
