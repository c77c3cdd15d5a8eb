package com.google.android.gms.internal.ads

import java.net.InetAddress
import kotlinx.coroutines.CoroutineScope

/**
 * The app's merged suspend blocks (R8 placed them here), built as ty0(arity, captured, kind).
 * Kind 3 is launched on IO by V2RayManager after the core started; no caller or comment says what it does,
 * so it does nothing here (gap noted). Kind 5 is the online check of the rating prompt after a connect
 * (PasswordSetupCheck variant 1, run on IO): a DNS lookup of google.com, any failure counting as offline.
 */
class ty0(val arity: Int, val captured: Any?, val kind: Int) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        3 -> Unit
        5 -> try {
            InetAddress.getByName("google.com")
            true
        } catch (e: Exception) {
            false
        }
        else -> throw UnsupportedOperationException("ty0 kind $kind")
    }
}
