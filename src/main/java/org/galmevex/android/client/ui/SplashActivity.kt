/*
 * Runs app start-up. It handles any notice intent, initialises AppBootstrap, and may start a
 * background domain probe held in SessionRouter's shared probeJob. It then shows onboarding once
 * per version, or goes straight to enterApp. enterApp runs once per instance: it restores the
 * splash layout and may ask for notification permission. It then either routes a cached session at
 * once or launches background routing that receives the same probeJob. SessionRouter.lastProbeAt
 * and probeJob outlive this activity, so a later splash screen can see a probe started earlier.
 */
package org.galmevex.android.client.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.ads.BaseUrlSet
import app.ads.DelayedTaskScheduler
import app.ads.DomainProber
import app.ads.ProbeManager
import app.ads.ServerConfigCache
import app.ads.ThreadPoolFetcher
import app.apilist.ApiListManager
import java.util.concurrent.Executor
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.notice.NoticeManager
import org.pelletix.android.client.R
import app.ui.BaseActivity
import app.ui.OnboardingView2
import app.account.AuthClient
import app.account.ClickHandler
import app.account.DispatchTask
import app.account.ElapsedRealtimeSource
import app.account.SessionRouter
import app.account.SettingsAction
import app.actions.ActionTask
import app.actions.DispatchRunnable

class SplashActivity : BaseActivity() {
    /**
     * Set by enterApp so that entry routing runs at most once per instance, whether it is reached
     * from onCreate or from the onboarding callback.
     */
    var started = false
    var txtVersion: TextView? = null
    var statusText: TextView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NoticeManager.openIntent(this, intent)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_splash)

        txtVersion = findViewById(R.id.txtversion)
        txtVersion?.text = "Galmevex 20.22.3"
        txtVersion?.setTextColor(Color.WHITE)

        // Initialisation holds AppBootstrap.lock, so other callers that use the same lock never
        // see a half-initialised bootstrap.
        synchronized(ProbeManager.lock) { ProbeManager.initialize(applicationContext) }

        // Show onboarding once per version
        val onbPrefs = getSharedPreferences("galmevex_onboarding", android.content.Context.MODE_PRIVATE)
        // Onboarding counts as seen only when the stored string equals the current version. A
        // fresh install or a new version therefore shows it once.
        val seen = onbPrefs.getString("seen_marketing_version_v1", "") == "20.22.3"

        ApiListManager.ensureApiListExists(this)

        // Probe again only when no probe is running and the last one started at least a minute ago
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val lastStart = SessionRouter.lastProbeAt
        // && binds tighter than ||, so a probe starts when none has run yet, or when the last one
        // has finished and began at least 60000 ms ago. For example, last at 100000 and now 130000
        // skips the probe, while now 170000 with the job inactive starts it.
        if (lastStart == null || !SessionRouter.probeJob.isActive && elapsedRealtime - lastStart >= 60000L) {
            if (lastStart != null) {
                // A fresh job is made only after an earlier probe. The very first probe uses the
                // job SessionRouter already holds.
                SessionRouter.probeJob = Job()
            }
            SessionRouter.lastProbeAt = elapsedRealtime
            val probeJob = SessionRouter.probeJob
            val appContext = applicationContext
            val handler = Handler(Looper.getMainLooper())
            val mainExecutor = Executor { handler.post(it) }
            val fetcher = ThreadPoolFetcher(mainExecutor)
            // These Ref holders are handed to several tasks. A write to o by one task, such as the
            // IP list task, is seen by the others. The fallback list starts as the same empty list
            // as the primary one.
            val primaryUrls = vd.v_2<List<String>>()
            primaryUrls.o = emptyList()
            val fallbackUrls = vd.v_2<List<String>>()
            fallbackUrls.o = primaryUrls.o
            val probeResult = vd.v_2<Any?>()
            val clock = ElapsedRealtimeSource.INSTANCE
            // The probe runs only while its job is active.
            val firstDispatch = ud.a_2 { probeJob.isActive }
            val state = BaseUrlSet()
            state.timestamp = elapsedRealtime
            state.dirty = false
            state.enabled = false
            // The state is cleared field by field, so a reused BaseUrlSet carries no old results
            // into this run.
            state.bases.clear()
            val scheduler = DelayedTaskScheduler(mainExecutor)
            // The IP list (and a cleared result) and the domain list, read from the stored api_list.
            val resultAction = DispatchTask(1, probeResult, appContext, primaryUrls)
            val fallbackTask = ActionTask(5, appContext, fallbackUrls)
            val usableProbe = ud.b_2 { ServerConfigCache.usableProbe(it as String?) }
            // 0 stores a fetched api_list, 1 stores the winning host as api_url.
            val firstPreference = SettingsAction(appContext, 0)
            val secondPreference = SettingsAction(appContext, 1)
            // A host was found: the probe job completes. The probe ended without one: it is cancelled.
            val jobAction = ud.b_2 { probeJob.complete() }
            val secondDispatch = ud.a_2 { probeJob.cancel() }
            // The prober receives the start time and a point 30 s after it, plus all the tasks
            // wired to the shared Refs and probeJob.
            DomainProber(
                elapsedRealtime, 30000 + elapsedRealtime, clock, firstDispatch, state, fetcher, scheduler,
                resultAction, fallbackTask, usableProbe, firstPreference, secondPreference, jobAction,
                secondDispatch, ""
            ).start("")
        }

        if (seen) enterApp()
        else {
            // The version is stored before onboarding is finished, so leaving it early still
            // counts as seen for this version.
            onbPrefs.edit().putString("seen_marketing_version_v1", "20.22.3").apply()
            setContentView(OnboardingView2(this) { enterApp() })
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return this newer intent before it is handled and
        // pending notices are processed.
        setIntent(intent)
        NoticeManager.openIntent(this, intent)
        NoticeManager.scheduleShow(this)
    }

    fun enterApp() {
        if (started || isFinishing || isDestroyed) return
        started = true
        // Restore the splash layout
        setContentView(R.layout.activity_splash)
        txtVersion = findViewById(R.id.txtversion)
        txtVersion?.text = "Galmevex 20.22.3"
        statusText = findViewById(R.id.txt_error)
        val faultBtn: Button = findViewById<Button>(R.id.fault_form)!!
        faultBtn.setOnClickListener(ClickHandler(6, this))
        // Ask for notification permission on Android 13+ (startup goes on with or without it)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // The request is made only on API 33 and up when permission is not yet granted.
            // Start-up goes on without waiting for the answer.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.POST_NOTIFICATIONS), 101)
            }
        }
        // Fast path: cached session exists
        if (AuthClient.helper.getInstance(this).store.loadCredentials() != null) {
            // A cached current session skips the background step entirely.
            SessionRouter.routeToEntry(this)
            return
        }
        // No cached session: continue in the background
        val probeJob = SessionRouter.probeJob
        // The routing runs in SessionRouter.scope instead of the activity's lifecycleScope, and it
        // is given the probeJob that the probe block may have just replaced.
        SessionRouter.scope.launch { routeAfterProbe(probeJob) }
    }

    /**
     * Waits for the start-up probe, then routes: when it found an API host the user enters as
     * before (guest registration when no account is stored); when it failed, the splash switches
     * to its start-up fault look with the report button.
     */
    suspend fun routeAfterProbe(probeJob: Job) {
        probeJob.join()
        if (isFinishing || isDestroyed) return
        if (probeJob.isCancelled) DispatchRunnable(20, this).run()
        else SessionRouter.routeToEntry(this)
    }


}
