// Kind 0 of AccountRequestTask (the first commit's app/account/PasswordChangeCoroutine.kt): library
// code R8 merged into the app class (DataStore's write of new data through a write scope, updating its
// cache), with its named constructor; no built file constructs AccountRequestTask with it. Moved out of
// AccountRequestTask.kt unchanged and parked.
package work

import app.account.DataStoreImpl
import kotlin.jvm.internal.Ref

internal class AccountRequestTask_library {

    /**
     * Only kind 0 has a named constructor: second holds the version ref, fourth the new data,
     * fifth the store; first and third stay null.
     */
    constructor(
        versionRef: Ref.IntRef,
        store: DataStoreImpl<Any?>,
        newData: Any?,
        updateCache: Boolean
    ) : this(null, versionRef, null, updateCache, newData, store, null, 0)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: Any?) {
        when (kind) {
            0 -> {
                val versionRef = second as Ref.IntRef
                val store = fifth as DataStoreImpl<Any?>
                val newData = fourth
                // The version is taken before the write, so a write that throws has still used up
                // a version number.
                versionRef.element = store.coordinator().version.delegate.incrementAndGet()
                (scope as WriteScope).writeData(newData)
                if (flag) {
                    // The hash is computed the same way as the mutation check in DataStoreUpdater,
                    // so an unmodified value always passes that check.
                    store.inMemoryCache.tryUpdate(Data(newData, newData?.hashCode() ?: 0, versionRef.element))
                }
            }
        }
    }
}
