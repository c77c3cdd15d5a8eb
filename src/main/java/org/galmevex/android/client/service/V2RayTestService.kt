/*
 * Runs outbound delay measurements, driven by start commands, on a coroutine scope backed by a
 * 10-thread pool. onCreate sets up the Go mobile context and the V2Ray core environment before any
 * command arrives. Key 7 launches one measurement per command, key 72 cancels all running ones,
 * and onDestroy closes the pool.
 */
package org.galmevex.android.client.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

import androidx.lifecycle.n_2
import app.ads.AppSettings

import go.Seq

import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

import libv2ray.Libv2ray


class V2RayTestService : Service() {
    /**
     * Held as a Lazy object rather than a delegate, so onDestroy can check isInitialized instead
     * of creating a pool just to close it.
     */
    private val realTestDispatcher = lazy { Executors.newFixedThreadPool(10).asCoroutineDispatcher() }
    private val realTestScope by lazy { CoroutineScope(realTestDispatcher.value) }

    override fun onCreate() {
        super.onCreate()
        val context = this
        Seq.setContext(context)
        Libv2ray.initCoreEnv(AppSettings.getAssetsDir(context), "")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or an unknown key matches no branch and does nothing.
        when (intent?.getIntExtra("key", 0)) {
            // measure a config, answer with message 71
            7 -> {
                val content  = intent.getSerializableExtra("content") as Pair<String, String>
                // n_2 kind 11 measures the outbound delay and answers with message 71.
                @Suppress("UNCHECKED_CAST")
                realTestScope.launch(block = n_2(content, this, null, 11) as suspend CoroutineScope.() -> Unit)
            }
            // cancel running measurements
            72 -> {
                // CoroutineScope adds a Job when its context has none, so this Job exists;
                // cancelChildren stops the measurements but leaves the scope usable.
                realTestScope.coroutineContext[Job]?.cancelChildren()
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        if (realTestDispatcher.isInitialized()) {
            realTestScope.cancel()
            realTestDispatcher.value.close()
        }
        super.onDestroy()
    }
}
