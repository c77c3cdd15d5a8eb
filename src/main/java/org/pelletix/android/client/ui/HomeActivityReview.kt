package org.pelletix.android.client.ui

/**
 * Starts the review flow on HomeActivity once an internet connection is confirmed.
 */
suspend fun HomeActivity.startReviewIfInternetAvailable() {

        val showToast = isInternetAvailable()
        // Without a connection the review flow is skipped and nothing retries it.
        if (showToast) {
            startReviewFlow()
        }
}
