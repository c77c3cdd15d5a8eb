package app.account

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.withContext

/**
 * Suspend block run by the data store.
 *
 * Kind 0 reads the stored data and its version, and rewrites the data when it is corrupted.
 * Kind 1 applies a transform to the current data and writes the result when it changed.
 */
internal class DataStoreUpdater private constructor(
    private val kind: Int,
    private val store: DataStoreImpl<Any?>,
    private val first: Any,
    private val second: Any
) : suspend () -> Any? {

    constructor(
        store: DataStoreImpl<Any?>,
        context: CoroutineContext,
        transform: suspend (Any?) -> Any?
    ) : this(1, store, context, transform)

    constructor(
        dataRef: Ref.ObjectRef<Any?>,
        store: DataStoreImpl<Any?>,
        versionRef: Ref.IntRef
    ) : this(0, store, dataRef, versionRef)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(): Any? {
        // The casts below rely on each constructor's slot order: kind 1 keeps the context in first
        // and the transform in second, kind 0 keeps the data ref in first and the version ref in
        // second.
        when (kind) {
            0 -> {
                val dataRef = first as Ref.ObjectRef<Any?>
                val versionRef = second as Ref.IntRef
                try {
                    dataRef.element = store.readData()
                    versionRef.element = store.coordinator().currentVersion()
                } catch (e: CorruptionException) {
                    // If readData throws, dataRef still holds its earlier value, and that value is
                    // written back; the write's result becomes the version.
                    versionRef.element = store.writeData(dataRef.element, true)
                }
                return Unit
            }
            else -> {
                val context = first as CoroutineContext
                val transform = second as suspend (Any?) -> Any?
                val current = store.readDataAndUpdateCache(true)
                val newData = withContext(context) { transform(current.value) }
                // The cached value must not have been changed in place while transforming.
                val value = current.value
                // A null value counts as hash 0, the same rule used when caching written data.
                if ((value?.hashCode() ?: 0) != current.valueHash) {
                    throw IllegalStateException("Data in DataStore was mutated but DataStore is only compatible with Immutable types.")
                }
                // An equal result skips the write, so the version stays unchanged.
                if (current.value != newData) {
                    store.writeData(newData, true)
                }
                return newData
            }
        }
    }
}
