package org.galmevex.android.client.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

import go.Seq

import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

import libv2ray.Libv2ray

import org.pelletix.android.client.util.MessageUtil
import org.pelletix.android.client.util.SpeedtestUtil
import org.pelletix.android.client.util.Utils

class V2RayTestService : Service() {
    /**
     * Runs up to 10 measurements at once; the pool is created on first use.
     */
    private val realTestScope by lazy { CoroutineScope(Executors.newFixedThreadPool(10).asCoroutineDispatcher()) }

    override fun onCreate() {
        super.onCreate()
        val context = this
        // The Go binding needs the context before libv2ray is initialised with the asset path.
        Seq.setContext(context)
        Libv2ray.initV2Env(Utils.userAssetPath(context))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or a missing key matches no branch.
        when (intent?.getIntExtra("key", 0)) {
            // measure a config, answer with message 71
            7 -> {
                // The first element is echoed back with the result; the second is the config that
                // gets measured.
                val content  = intent.getSerializableExtra("content") as Pair<String, String>
                realTestScope.launch {
                    val res = SpeedtestUtil.realPing(content.second)
                    MessageUtil.sendMsg2UI(this@V2RayTestService, 71, Pair(content.first, res))
                }
            }
            // cancel running measurements
            72 -> {
                // Cancels only the children, so the scope still accepts later launches.
                realTestScope.coroutineContext[Job]?.cancelChildren()
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
