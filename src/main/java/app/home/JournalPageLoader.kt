/*
 * Loads one page of journal data into the activity and then redraws it. In list mode it fetches
 * ten entries after the stored cursor. Otherwise it may refresh the shown entry, then fetches ten
 * comments. After each network call it checks that the generation and token given at construction
 * still match the activity's, so the result of a superseded request never changes shared state.
 * New items are appended only when their id is not yet present, and the cursor fields move forward
 * for the next call. finish runs after every outcome but redraws only for a current request.
 */
package app.home

import app.account.QrRequestBudget
import app.sort.JsonObjectComparator
import org.json.JSONObject
import org.galmevex.android.client.ui.ReleaseJournalActivity
import java.util.concurrent.CancellationException

class JournalPageLoader(
    private val type: String,
    private val refresh: Boolean,
    private val activity: ReleaseJournalActivity,
    private val forceReload: Boolean,
    private val generation: Int,
    private val token: String?,
    private val scope: QrRequestBudget,
    private val position: Int,
) {
    suspend fun load() {
        val journal = activity
        try {
            if (type == "list") {
                val arguments = JSONObject().put("limit", "10")
                // A refresh leaves out the cursor so the first page is requested, and the cache
                // key matches this: "10|" on refresh, or "10|abc" when the stored cursor is abc.
                if (!refresh) arguments.put("cursor", journal.nextCursor)
                val result = activity.fetchCached(
                    "list", "10|" + if (refresh) "" else journal.nextCursor.orEmpty(),
                    forceReload, { journal.fetchEntries(arguments, scope) },
                )
                // A result for a request that has since been superseded is dropped.
                if (generation != journal.requestGeneration || token != journal.requestKey) return
                if (result.error != null) {
                    journal.loadFailed = true
                    journal.showError(result.error)
                }
                val entriesResult = result.data
                val entries = journal.entries
                // The ids already listed are collected so entries repeated across pages are
                // skipped, because HashSet.add returns false for a duplicate.
                val ids = entries.mapTo(HashSet()) { it.getLong("id") }
                for (entry in journal.toObjectList(entriesResult.getJSONArray("entries"))) {
                    if (ids.add(entry.getLong("id"))) entries.add(entry)
                }
                val cursor = entriesResult.optString("next_cursor")
                // optString gives an empty string for a missing key, and a JSON null can come back
                // as the text "null". Both mean there is no further page.
                journal.nextCursor = if (cursor.isBlank() || cursor == "null") null else cursor
                journal.listLoaded = true
            } else {
                // Only a refresh reloads the entry itself. Paging further keeps the stored entry
                // and asks only for more comments.
                if (refresh) {
                    val result = activity.fetchCached(
                        "detail", journal.entryId.toString(),
                        forceReload, { journal.fetchEntry(scope) },
                    )
                    if (generation != journal.requestGeneration || token != journal.requestKey) return
                    if (result.error != null) {
                        journal.loadFailed = true
                        journal.showError(result.error)
                    }
                    journal.entry = result.data.getJSONObject("entry")
                }
                val commentsResult = activity.callApi(
                    "journal_comments",
                    JSONObject().put("id", journal.entryId.toString()).put("limit", "10").apply { if (!refresh) put("after_id", journal.commentsAfterId.toString()) },
                    listener = scope,
                )
                if (generation != journal.requestGeneration || token != journal.requestKey) return
                // The article state is only applied when it belongs to the shown entry and is complete.
                val articleState = commentsResult.optJSONObject("article_state")?.takeIf { it.optLong("id") == journal.entryId }
                // Each field is type-checked first, so the getBoolean and getInt calls below
                // cannot fail on a partial or mistyped state.
                val liked = articleState?.opt("liked") is Boolean
                val likeCount = articleState?.opt("like_count") is Number
                val commentCount = articleState?.opt("comment_count") is Number
                if (articleState != null && liked && likeCount && commentCount) {
                    journal.entry?.put("liked", articleState.getBoolean("liked"))
                        ?.put("like_count", articleState.getInt("like_count"))
                        ?.put("comment_count", articleState.getInt("comment_count"))
                    journal.articleStateChanged = true
                }
                val comments = journal.comments
                val ids = comments.mapTo(HashSet()) { it.getLong("id") }
                for (comment in journal.toObjectList(commentsResult.getJSONArray("comments"))) {
                    // Comments whose status is anything but approved are never added, even when
                    // they are new.
                    if (comment.optString("status") != "approved") continue
                    if (ids.add(comment.getLong("id"))) comments.add(comment)
                }
                // Merged pages are re-sorted as a whole, so comments fetched later still take
                // their place in the comparator's order.
                if (comments.size > 1) comments.sortWith(JsonObjectComparator(15))
                val nextAfterId = commentsResult.optLong("next_after_id")
                // optLong returns 0 when the field is absent, so 0 or a negative value clears the
                // paging id.
                journal.commentsAfterId = if (nextAfterId <= 0) null else nextAfterId
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so it reaches the coroutine machinery instead of being
            // shown as a load error.
            throw e
        } catch (e: Exception) {
            if (generation == journal.requestGeneration && token == journal.requestKey) {
                journal.loadFailed = true
                journal.showError(e)
            }
        } finally { finish(journal) }
    }
    private fun finish(journal: ReleaseJournalActivity) {
        if (generation != journal.requestGeneration || token != journal.requestKey) return
        journal.renderList()
        journal.renderDetail()
        journal.renderComments()
        journal.renderFooter()
        // The scroll is posted so it runs after the views redrawn above have been laid out.
        journal.scroll.post(ScrollToPositionRunnable(journal, position, 1))
    }
}
