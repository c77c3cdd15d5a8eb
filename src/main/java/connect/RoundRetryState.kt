/*
 * Failure bookkeeping of one connect round: which round it describes, whether the round failed or
 * was cancelled, and the nodes that failed in it. beginConnectRound resets it for each new round.
 */
package connect

class RoundRetryState {
    @JvmField
    var roundId = 0L
    @JvmField
    var failed = false
    @JvmField
    var cancelled = false
    @JvmField
    val failures = LinkedHashSet<String>()
}
