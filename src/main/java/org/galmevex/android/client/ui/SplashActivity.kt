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
import androidx.lifecycle.i0_2
import compat.ColorCompat
import concurrency.CoroutineLauncher
import core.AppBootstrap
import app.ads.DomainProber
import core.ProbeChecks
import core.ProbeFetcher
import core.ProbeScheduler
import core.ProbeState
import kotlin.jvm.internal.Ref
import notices.NoticeLoader
import org.pelletix.android.client.R
import permissions.PermissionRequester
import probe.FetchTask
import app.ui.BaseActivity
import app.ui.OnboardingView2
import app.account.AuthClient
import session.ClickHandler
import app.account.DeferredAction
import app.account.DispatchTask
import app.account.ElapsedRealtimeSource
import app.account.MainThreadExecutor
import app.account.PreferenceAction
import app.account.SessionRouter
import app.actions.ActionTask
import tasks.ContextTask

class SplashActivity : BaseActivity() {
    /**
     * Set by enterApp so that entry routing runs at most once per instance, whether it is reached
     * from onCreate or from the onboarding callback.
     */
    var started = false
    var txtVersion: TextView? = null
    var txtError: TextView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NoticeLoader.handleIntent(this, intent)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_splash)

        txtVersion = findViewById(R.id.txtversion)
        txtVersion?.text = "Galmevex 20.22.3"
        txtVersion?.setTextColor(Color.WHITE)

        // Initialisation holds AppBootstrap.lock, so other callers that use the same lock never
        // see a half-initialised bootstrap.
        synchronized(AppBootstrap.lock) { AppBootstrap.initialize(applicationContext) }

        // Show onboarding once per version
        val onbPrefs = getSharedPreferences("galmevex_onboarding", android.content.Context.MODE_PRIVATE)
        // Onboarding counts as seen only when the stored string equals the current version. A
        // fresh install or a new version therefore shows it once.
        val seen = onbPrefs.getString("seen_marketing_version_v1", "") == "20.22.3"

        com.bumptech.glide.d_2.o(this)

        // Probe again only when no probe is running and the last one started at least a minute ago
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val lastStart = SessionRouter.lastProbeAt
        // && binds tighter than ||, so a probe starts when none has run yet, or when the last one
        // has finished and began at least 60000 ms ago. For example, last at 100000 and now 130000
        // skips the probe, while now 170000 with the job inactive starts it.
        if (lastStart == null || !SessionRouter.probeJob.isActive() && elapsedRealtime - lastStart >= 60000L) {
            if (lastStart != null) {
                // A fresh job is made only after an earlier probe. The very first probe uses the
                // job SessionRouter already holds.
                SessionRouter.probeJob = CoroutineLauncher.newJob()
            }
            SessionRouter.lastProbeAt = elapsedRealtime
            val probeJob = SessionRouter.probeJob
            val appContext = applicationContext
            val handler = Handler(Looper.getMainLooper())
            val mainExecutor = MainThreadExecutor(0, handler)
            val fetcher = ProbeFetcher(mainExecutor)
            // These Ref holders are handed to several tasks. A write to element by one task, such
            // as FetchTask, is seen by the others, such as DeferredAction and ContextTask. The
            // fallback list starts as the same empty list as the primary one.
            val primaryUrls = Ref.ObjectRef<List<String>>()
            primaryUrls.element = emptyList()
            val fallbackUrls = Ref.ObjectRef<List<String>>()
            fallbackUrls.element = primaryUrls.element
            val probeResult = Ref.ObjectRef<Any?>()
            val fetchTask = FetchTask(fetcher, primaryUrls, fallbackUrls, probeResult, appContext, 7)
            val clock = ElapsedRealtimeSource
            val firstDispatch = DispatchTask(probeJob, 0)
            val state = ProbeState()
            state.startedAt = elapsedRealtime
            state.done = false
            state.notified = false
            // The state is cleared field by field, so a reused ProbeState carries no old results
            // into this run.
            state.results.clear()
            val scheduler = ProbeScheduler(mainExecutor)
            val resultAction = DeferredAction(1, probeResult, appContext, primaryUrls)
            val fallbackTask = ContextTask(5, appContext, fallbackUrls)
            val usableProbe = ProbeChecks::usableProbe
            val firstPreference = PreferenceAction(appContext, 0)
            val secondPreference = PreferenceAction(appContext, 1)
            val jobAction = ActionTask(5, probeJob)
            val secondDispatch = DispatchTask(probeJob, 1)
            // The prober receives the start time and a point 30 s after it, plus all the tasks
            // wired to the shared Refs and probeJob.
            DomainProber(
                elapsedRealtime, 30000 + elapsedRealtime, clock, firstDispatch, state, fetchTask, scheduler,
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
        NoticeLoader.handleIntent(this, intent)
        NoticeLoader.processPending(this)
    }

    fun enterApp() {
        if (started || isFinishing || isDestroyed) return
        started = true
        // Restore the splash layout
        setContentView(R.layout.activity_splash)
        txtVersion = findViewById(R.id.txtversion)
        txtVersion?.text = "Galmevex 20.22.3"
        txtError = findViewById(R.id.txt_error)
        val faultBtn: Button = findViewById(R.id.fault_form)
        faultBtn.setOnClickListener(ClickHandler(6, this))
        // Ask for notification permission on Android 13+ (startup goes on with or without it)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // The request is made only on API 33 and up when permission is not yet granted.
            // Start-up goes on without waiting for the answer.
            if (ColorCompat.checkPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                PermissionRequester.request(this, arrayOf(android.Manifest.permission.POST_NOTIFICATIONS), 101)
            }
        }
        // Fast path: cached session exists
        if (AuthClient.helper.get(this).sessions.current() != null) {
            // A cached current session skips the background step entirely.
            SessionRouter.routeToEntry(this)
            return
        }
        // No cached session: continue in the background
        val routeTask = ActionTask(11, this)
        val probeJob = SessionRouter.probeJob
        // The routing runs in SessionRouter.scope instead of the activity's lifecycleScope, and it
        // is given the probeJob that the probe block may have just replaced.
        CoroutineLauncher.launch(SessionRouter.scope, null, i0_2(routeTask, probeJob, null, 14), 3)
    }


}
