/*
 * The periodic chat check: WorkManager job "tianxun_chat_check", every 15 minutes, scheduled by the home
 * screen while a chat session (chat_sid) exists and cancelled when Home is left by Back with the VPN off.
 * Each run makes one unread poll of the support chat (ChatPollTask), so new support messages raise
 * notification 9001 even while no screen is polling. A failed poll is left to the next period;
 * the work itself always succeeds.
 */
package org.galmevex.android.client.util

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import app.ads.ChatPollTask

class ChatCheckWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        withContext(Dispatchers.IO) { ChatPollTask(applicationContext).run() }
        return Result.success()
    }
}
