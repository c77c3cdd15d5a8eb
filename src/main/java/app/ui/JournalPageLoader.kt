/*
 * Loads one page of a journal screen in a coroutine on the activity's lifecycleScope and returns
 * its Job. In list mode it fetches a page of entries through sendJournalRequest and appends the
 * new ones. In detail mode it fetches the entry on the initial load, then a page of comments.
 * After each request, isCurrentRequest checks that the caller's token and user still match the
 * activity, and results of a replaced or other-account load are dropped.
 */
package app.ui

import androidx.lifecycle.lifecycleScope
import app.account.QrRequestBudget
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.galmevex.android.client.ui.ReleaseJournalActivity

internal fun ReleaseJournalActivity.loadJournalPage(
    screenMode: String,
    isInitialLoad: Boolean,
    forceRefresh: Boolean,
    requestToken: Int,
    activeUserId: String,
    client: QrRequestBudget,
    scrollPosition: Int
): Job {
    // A request is current only while the activity's requestToken equals the one passed in and
    // journalIdentityKey() still returns activeUserId.
    fun isCurrentRequest(): Boolean {
        return (requestToken == this.requestToken) &&
            (activeUserId == journalIdentityKey())
    }

    // Redraws the screen and restores the scroll position, unless a newer request has replaced this one.
    fun rerenderIfCurrent() {
        if (!isCurrentRequest()) {
            return
        }
        loading = false
        renderScreen()
        // Posted, so the scroll runs later than renderScreen rather than inside it.
        scrollView.post {
            scrollView.scrollTo(0, scrollPosition)
        }
    }

    return lifecycleScope.launch {
        try {
            if (screenMode == "list") {
                val requestBody = JSONObject().put("limit", "10")
                // Later pages send the stored cursor; the first page leaves it out.
                if (!isInitialLoad) {
                    requestBody.put("cursor", nextListCursor)
                }

                // The cache key combines the page size with the cursor of the requested page.
                var cursorKey = ""
                if (!isInitialLoad) {
                    val currentCursor = nextListCursor
                    if (currentCursor != null) {
                        cursorKey = currentCursor
                    }
                }

                // Example keys: an initial load gives "10|", and a later page with cursor c gives
                // "10|c".
                val response =
                    sendJournalRequest("list", "10|" + cursorKey, forceRefresh) {
                        requestJournal("journal_list", requestBody, sessionLocked = false, request = client)
                    }

                if (!isCurrentRequest()) {
                    return@launch
                }

                response.failure?.let { failure ->
                    hasError = true
                    showError(failure)
                }

                val responseBody = response.data

                // Ids already in journalList are skipped, so an overlapping or repeated page adds
                // no duplicates.
                val firstEntryIds = journalList.map { it.getLong("id") }.toMutableSet()

                for (entryJson in jsonArrayToObjects(responseBody.getJSONArray("entries"))) {
                    val entryId = entryJson.getLong("id")
                    if (firstEntryIds.add(entryId)) {
                        journalList.add(entryJson)
                    }
                }

                // optString gives an empty string for a missing key and "null" for a JSON null, so
                // either one clears the cursor and ends paging.
                val nextCursorText = responseBody.optString("next_cursor")
                nextListCursor =
                    if (nextCursorText.isBlank() || nextCursorText == "null") null else nextCursorText
                listLoaded = true
            } else {
                // The entry itself is fetched only on the initial load; later calls only page
                // through comments.
                if (isInitialLoad) {
                    val detailResponse =
                        sendJournalRequest("detail", selectedId.toString(), forceRefresh) {
                            requestJournal("journal_detail", JSONObject().put("id", selectedId.toString()), sessionLocked = false, request = client)
                        }

                    if (!isCurrentRequest()) {
                        return@launch
                    }

                    detailResponse.failure?.let { failure ->
                        hasError = true
                        showError(failure)
                    }

                    detail = detailResponse.data.getJSONObject("entry")
                }

                val commentRequestBody =
                    JSONObject()
                        .put("id", selectedId.toString())
                        .put("limit", "10")
                if (!isInitialLoad) {
                    commentRequestBody.put("after_id", commentCursor.toString())
                }

                // Comments go straight to requestJournal, not through sendJournalRequest with its
                // key and forceRefresh.
                val responseBody =
                    requestJournal("journal_comments", commentRequestBody, sessionLocked = false, request = client)

                if (!isCurrentRequest()) {
                    return@launch
                }

                // The article state is used only if its id matches the selected entry and it has a
                // Boolean liked and numeric counts. It then overwrites those fields in detail and
                // enables liking.
                val articleState =
                    responseBody.optJSONObject("article_state")
                        ?.takeIf { it.optLong("id") == selectedId }
                        ?.takeIf {
                            it.opt("liked") is Boolean &&
                                it.opt("like_count") is Number &&
                                it.opt("comment_count") is Number
                        }
                        ?.also { state ->
                            detail
                                ?.put("liked", state.getBoolean("liked"))
                                ?.put("like_count", state.getInt("like_count"))
                                ?.put("comment_count", state.getInt("comment_count"))
                        }
                val hasRemoteLikeState = articleState != null
                if (hasRemoteLikeState) {
                    likeEnabled = true
                }

                val firstCommentIds = commentList.map { it.getLong("id") }.toMutableSet()

                // Only comments with status "approved" are kept and deduplicated by id, and the
                // merged list is then sorted with the highest id first.
                val approvedComments =
                    jsonArrayToObjects(responseBody.getJSONArray("comments"))
                        .filter { it.optString("status") == "approved" }
                for (commentJson in approvedComments) {
                    val commentId = commentJson.getLong("id")
                    if (firstCommentIds.add(commentId)) {
                        commentList.add(commentJson)
                    }
                }

                commentList.sortByDescending { it.getLong("id") }

                // optLong gives 0 for a missing key, so 0 or a negative value clears the cursor
                // and stops further comment pages.
                val nextCommentCursor = responseBody.optLong("next_after_id")
                commentCursor = if (nextCommentCursor <= 0L) null else nextCommentCursor
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any other failure sets hasError and shows the error, but only if this request is
            // still current.
            if (isCurrentRequest()) {
                hasError = true
                showError(e)
            }
        } finally {
            // Runs after success, failure and early return alike; for a request that is no longer
            // current it does nothing.
            rerenderIfCurrent()
        }
    }
}
