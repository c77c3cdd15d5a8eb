/*
 * Yields the ranges of text between successive matches of a MatchSource, as a split would. State
 * is -1 when not yet computed, 0 when done and 1 when a range is ready. A positive limit caps the
 * pieces: text "a,b,c" with comma matches and limit 2 yields 0..0, then 2..4.
 */
package text.regex

internal class MatchRangeIterator(
    private val input: MatchSource,
) : Iterator<IntRange> {
    private var state = -1
    private var position: Int = 0.coerceIn(0, input.text.length)
    private var nextIndex: Int = position
    private var currentRange: IntRange? = null
    private var matchCount = 0

    private fun calculateNext() {
        val index = nextIndex
        if (index < 0) {
            state = 0
            currentRange = null
            return
        }
        // After an empty match at the very end, nextIndex is past the text, so the empty rest from
        // position becomes the last range.
        if (input.limit > 0 && ++matchCount >= input.limit || index > input.text.length) {
            currentRange = position..input.text.lastIndex
            nextIndex = -1
        } else {
            val match = input.nextMatch(input.text, index)
            if (match == null) {
                currentRange = position..input.text.lastIndex
                nextIndex = -1
            } else {
                val (matchStart, matchLength) = match
                currentRange = position until matchStart
                position = matchStart + matchLength
                // An empty match moves on by one so the search cannot stall
                nextIndex = position + if (matchLength == 0) 1 else 0
            }
        }
        state = 1
    }

    override fun hasNext(): Boolean {
        if (state == -1) calculateNext()
        return state == 1
    }

    override fun next(): IntRange {
        if (state == -1) calculateNext()
        if (state == 0) throw NoSuchElementException()
        val r = currentRange as IntRange
        // Clearing the range and resetting the state makes the next hasNext or next compute the
        // following piece.
        currentRange = null
        state = -1
        return r
    }
}
