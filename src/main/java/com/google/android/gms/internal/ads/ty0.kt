package com.google.android.gms.internal.ads

import kotlinx.coroutines.CoroutineScope

/**
 * The app's merged suspend blocks (R8 placed them here), built as ty0(arity, captured, kind).
 * Kind 3 is launched on IO by V2RayManager after the core started; no caller or comment says what it does,
 * so it does nothing here (gap noted). Kind 5 (an "online" check, PasswordSetupCheck) belongs to its owner.
 */
class ty0(val arity: Int, val captured: Any?, val kind: Int) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        3 -> Unit
        else -> throw UnsupportedOperationException("ty0 kind $kind")
    }
}
