/*
 * Prepares the process when the application starts: it records a one-time startup timestamp and
 * schedules a timeout, installs retry policies into the VPN library's static hooks, stores a
 * preference value, and registers a web-page observer with the process lifecycle. It then
 * initializes MMKV and the startup initializer, and on Android 8.0+ creates notification channels.
 * Static flags (AdsGlobals.started, WebPageLifecycle.observerRegistered) keep the timer and the
 * observer from being set up more than once per process. The class also receives process ON_START
 * events and per-activity lifecycle callbacks.
 */
package org.galmevex.android.client

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import app.library.AppCallbacks

import com.google.android.gms.internal.ads.u10
import com.tencent.mmkv.MMKV

import de.blinkt.openvpn.PresentationContext
import de.blinkt.openvpn.core.ICSOpenVPNApplication

import compat.ApiCompat

import org.galmevex.android.client.ui.HomeActivity
import org.galmevex.android.client.util.WebPageLifecycle
import org.pelletix.android.client.R

import app.notice.NotificationChannels

import startup.Initializer

import base.BaseApplication

import app.ads.AppSettings
import app.fault.BusyState
import app.ads.AdsGlobals

class AngApplication : BaseApplication(), Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Logs when called for ON_START; busy is reported true whenever BusyState.busyTag is non-null.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        isInForeground = true
        Log.i(
            "GalmevexAds",
            "Process foreground activity=null busy=${BusyState.busyTag != null}",
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onMoveToBackground() {
        isInForeground = false
    }

    /** ActivityLifecycleCallback methods. */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        throw UninitializedPropertyAccessException("lateinit property appOpenAdManager has not been initialized")
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity is HomeActivity) {
            throw UninitializedPropertyAccessException("lateinit property appOpenAdManager has not been initialized")
        }
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onCreate() {
        // Runs first so BaseApplication's own setup is done before anything below uses the
        // application context.
        super.onCreate()
        // The flag is shared static state, so only the first call records a start time and posts
        // the timeout.
        if (!AdsGlobals.started) {
            AdsGlobals.started = true
            // elapsedRealtime counts from boot, including deep sleep, so wall-clock changes do not
            // affect the recorded value.
            AdsGlobals.lock.e(SystemClock.elapsedRealtime())
            // ticker runs on AdsGlobals' handler 10000 ms, that is 10 s, after this call.
            AdsGlobals.mainHandler.postDelayed(AdsGlobals.ticker, 10000L)
        }
        ICSOpenVPNApplication.newConnectionGuard = AppCallbacks(14)
        AppSettings.enabled = false
        // The file name packageName + "_preferences" is the one Android uses for its default
        // shared preferences.
        val defaultSharedPreferences = getSharedPreferences("${packageName}_preferences", Context.MODE_PRIVATE)
        // Writes only when the stored value differs, so most launches skip the write; apply()
        // saves asynchronously.
        if (defaultSharedPreferences.getInt("pref_last_version", 0) != 2520) {
            defaultSharedPreferences.edit().putInt("pref_last_version", 2520).apply()
        }
        // Register the web page observer with the process lifecycle only once
        val webPageLifecycle = WebPageLifecycle.instance
        // Adding the same observer twice would deliver every process event to it twice.
        if (!WebPageLifecycle.observerRegistered) {
            WebPageLifecycle.observerRegistered = true
            ProcessLifecycleOwner.get().lifecycle.addObserver(webPageLifecycle)
        }
        // Process ON_START/ON_STOP keep isInForeground current.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        // MMKV must be initialized before any MMKV instance is opened.
        MMKV.initialize(this)
        // Required to show notifications from Android 8.0+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // This channel is created only when findChannel finds none.
            if (NotificationChannels.getFallbackChannel(notificationManager) == null) {
                ApiCompat.prepareChannel()
                val appNoticesChannel = NotificationChannels.createFallbackChannel(getString(R.string.app_notices_title))
                NotificationChannels.enableBadge(appNoticesChannel)
                notificationManager.createNotificationChannel(appNoticesChannel)
            }
        }
        // Runs after MMKV and the first notification channel have been set up.
        Initializer.instance.initialize(this)
        PresentationContext.setWrapper(AppCallbacks(15))
        // Notification channels for background, status and user request notices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // Channel names and descriptions are read through the wrapped context, not directly
            // from the application.
            val context = AppSettings.createLocalizedContext(this)
            // Background message
            val bgChannelName = context.getString(R.string.channel_name_background)
            // Each of the three channels follows the same steps: prepareChannel, build from its
            // name, set the description, two configuration calls, then register. Creating a
            // channel whose id already exists only updates its name and description, so repeating
            // this on every launch is harmless.
            ApiCompat.prepareChannel()
            val bgNoticeChannel = u10.e(bgChannelName)
            bgNoticeChannel.setDescription(context.getString(R.string.channel_description_background))
            u10.z(bgNoticeChannel)
            u10.A(bgNoticeChannel)
            notificationManager.createNotificationChannel(bgNoticeChannel)
            // Status messages
            val statusChannelName = context.getString(R.string.channel_name_status)
            ApiCompat.prepareChannel()
            val statusNoticeChannel = u10.r(statusChannelName)
            statusNoticeChannel.setDescription(context.getString(R.string.channel_description_status))
            u10.B(statusNoticeChannel)
            u10.C(statusNoticeChannel)
            notificationManager.createNotificationChannel(statusNoticeChannel)
            // User requests
            val userreqChannelName = context.getString(R.string.channel_name_userreq)
            ApiCompat.prepareChannel()
            val userreqNoticeChannel = u10.w(userreqChannelName)
            userreqNoticeChannel.setDescription(context.getString(R.string.channel_description_userreq))
            u10.D(userreqNoticeChannel)
            u10.x(userreqNoticeChannel)
            notificationManager.createNotificationChannel(userreqNoticeChannel)
        }
    }

    companion object {
        var initialized: Boolean = false
        /** The process is in the foreground (between ON_START and ON_STOP). */
        @JvmField
        var isInForeground = false
        /** Set while HomeActivity is resumed. */
        @JvmField
        var appStarted = false
    }
}
