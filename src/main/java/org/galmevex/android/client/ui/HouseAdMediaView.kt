/*
 * Shows one cached house-ad asset, either an image drawn by Glide into an ImageView or a video
 * played by MediaPlayer onto a TextureView, with a mute button over the video. Fetches go to a
 * shared executor, and loadState moves through "empty", "loading", "ready" and "failed".
 * resetState and retry bump loadToken, so work started earlier carries an older number than the
 * current one. updatePlayback is the hub: it starts or pauses media and arms the load timeout or
 * the backoff retry, but only while the view is visible and in the foreground.
 */
package org.galmevex.android.client.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.graphics.drawable.Animatable
import android.graphics.drawable.GradientDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ImageView.ScaleType

import app.ui.Asset
import app.ui.BackgroundTask
import app.ui.HouseAdClickListener
import app.ui.HouseAdImageListener
import app.ui.HouseAdRunnable
import app.ui.InfoHandler
import app.ui.MediaCache
import app.ui.MediaErrorListener
import app.ui.PreparedHandler
import app.ui.VideoSizeHandler

import com.bumptech.glide.Glide

import app.report.ErrorReporter

import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class HouseAdMediaView(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs), TextureView.SurfaceTextureListener {

    companion object {
        /**
         * A load still in "loading" after 12 s is treated as a failure. The timer is armed only
         * while an asset is being shown.
         */
        private const val LOAD_TIMEOUT = 12000L
        private const val MAX_RETRIES = 3
        /**
         * Five minutes. Returning to the foreground with a "ready" asset older than this, counted
         * from loadStartTime, starts a refresh fetch.
         */
        private const val FETCH_TIMEOUT_FOREGROUND = 300_000L

        /**
         * Shared by every instance and capped at two threads. The fetching flag keeps each view to
         * one queued fetch at a time.
         */
        @JvmField
        val loadExecutor: ExecutorService = Executors.newFixedThreadPool(2)

        // Runs when a load has not finished within LOAD_TIMEOUT.
        @JvmStatic
        fun onLoadTimeout(view: HouseAdMediaView) {
            // The flag is cleared before onLoadFailed runs, so that updatePlayback inside it is
            // free to schedule the retry.
            view.timeoutScheduled = false
            // Does nothing if the load finished or the view stopped playing while the timer was
            // pending.
            if (view.loadState == "loading" && view.shouldPlay) {
                view.onLoadFailed()
            }
        }

        // Runs when the backoff delay after a failure has elapsed.
        @JvmStatic
        fun onRetryDue(view: HouseAdMediaView) {
            view.retryScheduled = false
            if (view.loadState == "failed" && view.shouldPlay) {
                // Incremented before retry, so the next failure waits twice as long. Only
                // onMediaReady, clear and setForeground put it back to 0.
                view.retryCount++
                view.retry()
            }
        }
    }

    val imageLoader = Glide.get(context).requestManagerRetriever.get(context)
    val imageView = ImageView(context)
    val videoView = TextureView(context)
    val muteButton = ImageButton(context)
    @JvmField
    internal val assetCache = MediaCache(File(context.cacheDir, "house-ad-media"))
    /**
     * Posted with postDelayed by updatePlayback and removed by resetState and on hide. timeoutTask
     * is handled the same way.
     */
    val retryTask = HouseAdRunnable(0, this)
    val timeoutTask = HouseAdRunnable(1, this)

    var mediaKey = ""
    var mediaUri: Uri? = null
    var cachedUri: Uri? = null
    var readyUri: Uri? = null
    var displayedUri: Uri? = null
    var loadToken = 0
    /**
     * The volume, start and pause calls are made only once this is true.
     */
    var playerPrepared = false
    var retryCount = 0
    var retryScheduled = false
    var timeoutScheduled = false
    /**
     * A video file waiting for a surface. startPlayback needs both this and an available
     * SurfaceTexture.
     */
    var pendingVideoUri: Uri? = null
    private var foreground = false
    var videoWidth = 0
    var videoHeight = 0
    var mediaType = "none"
    var loadState = "empty"
    var currentAsset: Asset? = null
    var loadStartTime = 0L
    var fetching = false
    /**
     * Set when a cached copy is shown first. Once that copy becomes ready, onMediaReady starts a
     * fresh fetch.
     */
    var loadQueued = false
    var mediaPlayer: MediaPlayer? = null
    var surface: Surface? = null
    var muted = true

    /**
     * Reads the same condition that updatePlayback computes locally. The companion callbacks use
     * it.
     */
    private val shouldPlay: Boolean
        get() = foreground && isShown && windowVisibility == VISIBLE

    /**
     * The icon and description are always updated, but the volume is set only on a prepared
     * player. Otherwise prepared playback must pick it up later.
     */
    fun applyMuteState() {
        val volume = if (muted) 0f else 1f
        if (playerPrepared) {
            try { mediaPlayer?.setVolume(volume, volume) } catch (e: Throwable) { ErrorReporter.report(e) }
        }
        val icon = if (muted) android.R.drawable.ic_lock_silent_mode else android.R.drawable.ic_lock_silent_mode_off
        muteButton.setImageResource(icon)
        muteButton.contentDescription = if (muted) "Unmute" else "Mute"
    }

    /**
     * Leaves loadState, mediaUri, retryCount and muted untouched. Callers set the state that
     * follows.
     */
    fun resetState() {
        loadToken++
        removeCallbacks(retryTask)
        removeCallbacks(timeoutTask)
        retryScheduled = false
        timeoutScheduled = false
        fetching = false
        loadQueued = false
        currentAsset = null
        muteButton.visibility = View.GONE
        pendingVideoUri = null
        releasePlayer()
        imageLoader.clear(imageView)
        imageView.setImageDrawable(null)
        videoView.visibility = View.GONE
        imageView.visibility = View.VISIBLE
        displayedUri = null
    }

    /**
     * Acts only in "loading". Later calls from onSurfaceTextureUpdated, which fire on every frame,
     * are no-ops.
     */
    fun onMediaReady() {
        if (loadState == "loading") {
            loadState = "ready"
            retryCount = 0
            displayedUri = readyUri
            removeCallbacks(timeoutTask)
            timeoutScheduled = false
            if (mediaType == "video") muteButton.visibility = View.VISIBLE
            if (loadQueued) {
                loadQueued = false
                val uri = mediaUri
                if (uri != null) startFetch(uri, currentAsset, loadToken)
            }
        }
    }

    /**
     * If the cache entry still points at the file that failed, its metadata is deleted. The next
     * retry then fetches instead of reusing the same file.
     */
    fun onLoadFailed() {
        val asset = currentAsset
        val uri = mediaUri
        if (asset != null && uri != null) {
            val entry = assetCache.readCachedEntry(uri)
            if (entry?.file == asset.file) {
                assetCache.metadataFile(uri).delete()
            }
        }
        resetState()
        loadState = "failed"
        // With loadState now "failed", this schedules the backoff retry if the view is showing.
        updatePlayback()
    }

    // Letterboxes the video inside the view and keeps the mute button at its top-left corner.
    fun updateVideoTransform() {
        // Skips the work until both the video size and the layout size are known. This also avoids
        // dividing by zero.
        if (videoWidth <= 0 || videoHeight <= 0 || videoView.width <= 0 || videoView.height <= 0) return
        // Fit-inside scale. For a 1000x1000 view and a 1920x1080 video, scale = min(0.5208,
        // 0.9259) = 0.5208, so the video is 1000x562.5.
        val scale = minOf(
            videoView.width.toFloat() / videoWidth.toFloat(),
            videoView.height.toFloat() / videoHeight.toFloat()
        )
        val margin = (8f * resources.displayMetrics.density).toInt()
        val marginLeft = margin + ((videoView.width - (videoWidth * scale)) / 2).toInt()
        // In the example, the top offset is margin + (1000 - 562.5) / 2, about margin + 218 px, so
        // the button sits on the video's corner.
        val marginTop = margin + ((videoView.height - (videoHeight * scale)) / 2).toInt()
        val layoutParams = muteButton.layoutParams as? LayoutParams
        // Layout params are reassigned only when they change, so that layout passes don't
        // retrigger each other.
        if (layoutParams != null && (layoutParams.leftMargin != marginLeft || layoutParams.topMargin != marginTop)) {
            layoutParams.leftMargin = marginLeft
            layoutParams.topMargin = marginTop
            muteButton.layoutParams = layoutParams
        }
        // The TextureView stretches the frame over the whole view, so it is scaled back about the
        // center. In the example the vertical factor is 562.5 / 1000 = 0.5625.
        val matrix = Matrix()
        matrix.setScale(
            (videoWidth * scale) / videoView.width,
            (videoHeight * scale) / videoView.height,
            videoView.width / 2f,
            videoView.height / 2f
        )
        videoView.setTransform(matrix)
    }

    fun retry() {
        val uri = mediaUri ?: return
        // The new token makes any callback from the abandoned attempt stale.
        val token = ++loadToken
        loadState = "loading"
        updatePlayback()
        val asset = assetCache.readCachedEntry(uri)
        // On a cache miss it fetches directly. On a hit it shows the cached file at once and
        // queues a refresh for when that file is ready.
        if (asset == null) {
            startFetch(uri, null, token)
        } else {
            loadQueued = true
            loadAsset(asset, token)
        }
    }

    fun loadAsset(asset: Asset, token: Int) {
        currentAsset = asset
        loadState = "loading"
        displayedUri = null
        val fileUri = Uri.fromFile(asset.file)
        val isVideo = "video" == asset.type
        if (isVideo) {
            imageLoader.clear(imageView)
            mediaType = "video"
            pendingVideoUri = fileUri
            videoView.visibility = View.VISIBLE
            imageView.visibility = View.GONE
            muteButton.visibility = View.GONE
            applyMuteState()
            // If the surface isn't ready yet, onSurfaceTextureAvailable starts playback later.
            if (videoView.isAvailable) startPlayback()
        } else {
            pendingVideoUri = null
            releasePlayer()
            muteButton.visibility = View.GONE
            imageView.visibility = View.VISIBLE
            videoView.visibility = View.GONE

            // Decoding is limited to 1024 px per side. The listener gets the token so the result
            // can be matched to this attempt.
            imageLoader.load(fileUri)
                .override(1024, 1024)
                .fitCenter()
                .listener(HouseAdImageListener(token, fileUri, this))
                .into(imageView)
        }
        updatePlayback()
    }

    fun setForeground(value: Boolean) {
        val transition = value && !foreground
        // Coming back to the foreground after all retries are used up grants a new round of
        // retries.
        if (value && !foreground && loadState == "failed" && retryCount >= MAX_RETRIES) {
            retryCount = 0
        }
        foreground = value
        updatePlayback()
        // The check uses the value from before the assignment, so it runs only on a
        // background-to-foreground change.
        if (transition && loadState == "ready" && SystemClock.elapsedRealtime() - loadStartTime >= FETCH_TIMEOUT_FOREGROUND) {
            val uri = mediaUri ?: return
            startFetch(uri, currentAsset, loadToken)
        }
    }

    fun updatePlayback() {
        val shouldPlay = foreground && isShown && windowVisibility == VISIBLE
        if (playerPrepared) {
            try {
                if (shouldPlay) mediaPlayer?.start() else mediaPlayer?.pause()
            } catch (e: Throwable) { ErrorReporter.report(e) }
        }
        val animatable = imageView.drawable as? Animatable
        if (animatable != null) {
            if (shouldPlay) animatable.start() else animatable.stop()
        }
        // Hiding cancels both timers, so time in the background counts toward neither the timeout
        // nor the backoff.
        if (!shouldPlay) {
            removeCallbacks(retryTask)
            removeCallbacks(timeoutTask)
            retryScheduled = false
            timeoutScheduled = false
        } else if (loadState == "loading" && currentAsset != null && !timeoutScheduled) {
            timeoutScheduled = true
            postDelayed(timeoutTask, LOAD_TIMEOUT)
        } else if (loadState == "failed" && retryCount < MAX_RETRIES && !retryScheduled) {
            // Exponential backoff: 1s, 2s, 4s.
            retryScheduled = true
            // Gives 1000, 2000 and 4000 ms for retryCount 0, 1 and 2. At MAX_RETRIES nothing more
            // is scheduled.
            postDelayed(retryTask, (1000L shl retryCount))
        }
    }

    fun startFetch(uri: Uri, asset: Asset?, token: Int) {
        // Further calls are ignored until resetState clears the flag.
        if (fetching) return
        fetching = true
        loadStartTime = SystemClock.elapsedRealtime()
        loadExecutor.execute(BackgroundTask(this, uri, asset, cachedUri, token))
    }

    fun startPlayback() {
        val uri = pendingVideoUri ?: return
        val texture = videoView.surfaceTexture ?: return
        releasePlayer()
        // Captured for the listeners, so events from a player started under an older token can be
        // told apart.
        val token = loadToken
        val player = MediaPlayer()
        mediaPlayer = player
        surface = Surface(texture)
        player.setSurface(surface)
        player.setOnPreparedListener(PreparedHandler(token, this))
        player.setOnVideoSizeChangedListener(VideoSizeHandler(this))
        player.setOnInfoListener(InfoHandler(token, this))
        player.setOnErrorListener(MediaErrorListener(token, this))
        try {
            player.setDataSource(context, uri)
            player.prepareAsync()
        } catch (e: Exception) {
            onLoadFailed()
        }
    }

    fun releasePlayer() {
        playerPrepared = false
        // Listeners are detached before release so the old player can no longer reach them.
        mediaPlayer?.setOnErrorListener(null)
        mediaPlayer?.setOnPreparedListener(null)
        mediaPlayer?.release()
        mediaPlayer = null
        surface?.release()
        surface = null
    }

    /**
     * Full reset, unlike resetState. It also forgets the key, the URIs, the retry count and the
     * mute choice.
     */
    fun clear() {
        resetState()
        mediaKey = ""
        mediaUri = null
        cachedUri = null
        readyUri = null
        muted = true
        retryCount = 0
        mediaType = "none"
        loadState = "empty"
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY)
            // The view is square unless the height is exact. For example, width 1080 with a
            // non-exact height measures 1080x1080.
            MeasureSpec.getSize(heightMeasureSpec) else width
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        startPlayback()
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
        updateVideoTransform()
    }

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        releasePlayer()
        // A ready video loses its surface here, so it goes back to "loading". That re-arms the
        // timeout until a new surface replays it.
        if (pendingVideoUri != null && loadState == "ready") {
            loadState = "loading"
            displayedUri = null
            muteButton.visibility = View.GONE
            updatePlayback()
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {
        // The first rendered frame of a prepared player is what marks the video ready.
        if (playerPrepared) onMediaReady()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        updatePlayback()
    }

    init {
        imageView.scaleType = ScaleType.FIT_CENTER
        videoView.surfaceTextureListener = this
        videoView.visibility = View.GONE
        videoView.isOpaque = false
        muteButton.visibility = View.GONE
        muteButton.contentDescription = "Unmute"
        
        val bg = GradientDrawable().apply {
            setColor(0xE0FFFFFF.toInt())
            cornerRadius = 100f
        }
        muteButton.background = bg
        muteButton.setColorFilter(Color.BLACK)
        muteButton.setPadding(8, 8, 8, 8)
        
        // The order of addView matters: FrameLayout draws later children on top, so the mute
        // button lies over both media views.
        addView(imageView, LayoutParams(-1, -1))
        addView(videoView, LayoutParams(-1, -1))
        
        val d = resources.displayMetrics.density
        val size = (36 * d).toInt()
        val margin = (8 * d).toInt()
        val lp = LayoutParams(size, size, android.view.Gravity.START or android.view.Gravity.TOP)
        lp.leftMargin = margin
        lp.topMargin = margin
        addView(muteButton, lp)
        
        muteButton.setOnClickListener(HouseAdClickListener(0, this))
        isClickable = true
        setOnClickListener(HouseAdClickListener(1, this))
    }
}
