/*
 * Runs the V2Ray core as a plain proxy and lets V2RayServiceManager drive it through
 * ServiceControl. onCreate registers the service with the manager through a SoftReference. Each
 * start command loads the saved config and starts the core, and onDestroy stops it.
 */
package org.pelletix.android.client.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import java.lang.ref.SoftReference

import org.pelletix.android.client.util.MyContextWrapper
import org.pelletix.android.client.util.Utils

class V2RayProxyOnlyService : Service(),
        ServiceControl {

    override fun onCreate() {
        super.onCreate()
        V2RayServiceManager.setServiceControl(SoftReference(this))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val key: String? = Utils.readStringbyKey(applicationContext,Utils.key_v2ray_config)

        // With no saved config, setConfigString is skipped, but the core is still started.
        if (key != null) {
            V2RayServiceManager.setConfigString(key)
        }
        V2RayServiceManager.startV2rayPoint()
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        V2RayServiceManager.stopV2rayPoint()
    }

    override fun getService(): Service {
        return this
    }

    /**
     * Empty; starting is done by onStartCommand.
     */
    override fun startService() {

    }

    override fun stopService() {
        stopSelf()
    }

    /**
     * Returns true for every socket and does nothing else with it.
     */
    override fun vpnProtect(socket: Int): Boolean {
        return true
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the base context with the stored locale; a null newBase is passed on as null.
        super.attachBaseContext(newBase?.let { MyContextWrapper.wrap(it, Utils.getLocale(it)) })
    }

}
