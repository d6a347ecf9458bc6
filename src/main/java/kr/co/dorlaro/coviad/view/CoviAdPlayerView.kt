/*
 * Plays one VAST video ad with ExoPlayer inside a RelativeLayout, draws its own overlay controls
 * (play, pause, volume, countdown, CTA and covi button) plus an end card, and sends tracking URLs
 * with OkHttp. The caller sets the ad with setVastAd before the view is attached.
 * onAttachedToWindow then builds the player, listeners and views, and either arms tracking
 * messages and the visibility timer or shows the end card. A background timer runs checkVisibility
 * every 300 ms, which plays or pauses by how much of the view is on screen. Player callbacks drive
 * the end card, the countdown and the AdListener, and replay re-arms tracking by resetting send
 * counts.
 */
package kr.co.dorlaro.coviad.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.PlayerMessage
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.video.VideoListener
import kr.co.dorlaro.coviad.R
import kr.co.dorlaro.coviad.vast.model.VastAd
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.timer

class CoviAdPlayerView : RelativeLayout, DefaultLifecycleObserver {
  companion object {
    private const val TAG = "CoviAdPlayerView"
  }

  /**
   * Created in initPlayer on attach and released in onDetachedFromWindow, so each attach gets a
   * new instance; touching it before the first attach throws UninitializedPropertyAccessException.
   */
  internal lateinit var exoPlayer: SimpleExoPlayer
  /**
   * Must be set through setVastAd before the view is attached, because onAttachedToWindow,
   * initPlayer and the view builders read it right away.
   */
  internal lateinit var vastAd: VastAd
  internal lateinit var playerView: PlayerView
  private lateinit var endScreenView: View
  private lateinit var playButton: ViewGroup
  private lateinit var pauseButton: ViewGroup
  private lateinit var videoDurationView: ViewGroup
  private lateinit var videoTimeTextView: TextView
  private lateinit var volumeOnOffButton: ImageButton
  private lateinit var coviButton: ImageButton
  private lateinit var ctaButton: View

  /**
   * Casting playerView.context to ContextWrapper throws if it is not one. Its base context is
   * tried as AppCompatActivity first, then the context itself, and that second cast throws
   * ClassCastException when neither is an AppCompatActivity.
   */
  private val appCompatActivity get() = (playerView.context as ContextWrapper).baseContext as? AppCompatActivity ?: playerView.context as AppCompatActivity

  /**
   * Set on attach from whether clickThrough is non-blank. It gates building the CTA button,
   * revealing it in updateProgress and handling its clicks, so ctaButton is only touched when this
   * is true.
   */
  internal var enableCtaButton = false

  /**
   * Starts true because the player begins at volume 0.
   */
  private var muted = true
  /**
   * Written by checkVisibility from the on-screen check, or forced true when the visibility check
   * is off or the lifecycle resumes; startPlayback, resumePlayback and updatePlayPauseButtons act
   * only while it is true.
   */
  private var visible = false
  private var playing = false
  /**
   * Set on STATE_ENDED and cleared by replay, whereas adCompleted is set on STATE_ENDED or by
   * setAdCompleted and never cleared here, so a view that was replayed still shows only the end
   * card when it is attached again.
   */
  private var ended = false
  private var adCompleted = false
  /**
   * First-play guard in playVideo, reset by replay. startCount is reset only in init, so
   * onVideoStarted fires at most once per view instance.
   */
  private var started = false
  private var impressionSent = false
  private var startCount = 0
  /**
   * Reset on attach and on player error; while it is 0 the next STATE_READY fires onReadyToPlay
   * and bumps it.
   */
  private var playCount = 0
  /**
   * Last state delivered to the player listener, read by isReadyState rather than querying the
   * player.
   */
  private var exoPlaybackState = Player.STATE_IDLE
  /**
   * Debounce flag for replay, cleared 3000 ms after a replay by a one-shot Timer.
   */
  private var replayPending = false

  /**
   * Prevents adding the same listeners twice; unregisterListeners clears it.
   */
  private var listenersRegistered = false
  /**
   * Guards initPlayer; cleared on detach so the next attach builds and prepares a fresh player.
   */
  private var playerInitialized = false
  private var matchParentAspect = false

  private lateinit var videoPlayerListener: Player.EventListener
  private lateinit var videoEventListener: VideoListener
  /**
   * Posted on playerView by updateProgress itself, forming a 200 ms polling chain while the player
   * is neither idle nor ended.
   */
  private var progressRunnable: Runnable = Runnable { updateProgress() }
  /**
   * Drives checkVisibility, not the countdown; it runs on its own background thread and posts each
   * tick to the UI thread.
   */
  private var progressTimer: Timer? = null

  private var savedVolume = 0f

  private val enabledByDefault = true

  /**
   * Holds the pending PlayerMessage for each tracking event name, or null when none is armed;
   * createTrackingMessages fills the values and removeTrackingMessages cancels them.
   */
  private var messageMap: MutableMap<String, PlayerMessage?> =
    mutableMapOf<String, PlayerMessage?>("" to null, "" to null, "" to null, "" to null, "" to null)
  /**
   * When playtype still equals its initial value, readiness and visibility start playback
   * directly; any other value set through setPlaytype shows the play button and waits for a tap.
   */
  private var playtype = ""

  private var playLogs: Boolean = false
  private var networkLogs: Boolean = false

  /**
   * Seconds, taken from creative.duration in initPlayer; feeds the countdown text.
   */
  private var videoDurationSec: Int = 0

  /**
   * When false, checkVisibility and handleAutoStart treat the view as visible without measuring
   * it.
   */
  private var visibilityCheckEnabled = true
  private var debugLogs = false
  /**
   * Captured once in init from the display metrics and not updated on rotation; checkVisibility
   * uses its height as the bottom of the screen.
   */
  private val screenSize = Point()

  // Playback state reported to the ad listener.
  enum class PlaybackState {
    NONE,
    STARTED,
    PAUSE,
    RESUME,
    ENDED,
    ERROR
  }

  /**
   * Tracks the last reported transition; playVideo fires onResume only when this is PAUSE or
   * ERROR.
   */
  private var playState = PlaybackState.NONE

  // Pixel sizes converted from dp when the view is attached
  private var topMarginPx: Int = 0
  private var margin3Px: Int = 0
  private var margin4Px: Int = 0
  private var margin5Px: Int = 0
  private var paddingPx: Int = 0
  private var marginPx: Int = 0
  private var size12Px: Int = 0
  private var size24Px: Int = 0
  private var size25Px: Int = 0
  private var iconSizePx: Int = 0
  private var ctaHeightPx: Int = 0
  private var size34Px: Int = 0
  private var size38Px: Int = 0
  private var size42Px: Int = 0
  private var size45Px: Int = 0
  private var size72Px: Int = 0
  private var ctaWidthPx: Int = 0
  private var size96Px: Int = 0
  private var size120Px: Int = 0

  /**
   * One client per view. Its callbacks run on OkHttp threads, which is why map updates inside them
   * are posted to the main looper.
   */
  private val httpClient = OkHttpClient()

  /**
   * Every constructor runs init, which builds the player listeners but not the player; the player
   * is created only when the view is attached.
   */
  constructor(context: Context) : super(context) {
    init(context)
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    init(context)
    setAttributes(attrs)
  }

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    init(context)
    setStyleAttributes(attrs, defStyleAttr)
  }

  /**
   * Order matters here: dp sizes are converted before any view is built because the builders read
   * them, initPlayer runs before initPlayerViews because inflatePlayerView binds exoPlayer, and
   * mute runs last because it sets the icon of the volume button built in between.
   */
  override fun onAttachedToWindow() {
    super.onAttachedToWindow()

    if (debugLogs) Log.d(TAG, ">>> onAttachedToWindow() ")

    attached = true
    topMarginPx = dpToPx(2)
    margin3Px = dpToPx(3)
    margin4Px = dpToPx(4)
    margin5Px = dpToPx(5)
    paddingPx = dpToPx(6)
    marginPx = dpToPx(8)
    size12Px = dpToPx(12)
    size24Px = dpToPx(24)
    size25Px = dpToPx(25)
    iconSizePx = dpToPx(30)
    ctaHeightPx = dpToPx(32)
    size34Px = dpToPx(34)
    size38Px = dpToPx(38)
    size42Px = dpToPx(42)
    size45Px = dpToPx(45)
    size72Px = dpToPx(72)
    ctaWidthPx = dpToPx(80)
    size96Px = dpToPx(96)
    size120Px = dpToPx(120)

    // Reset so the freshly built player fires onReadyToPlay again on its first STATE_READY.
    playCount = 0
    initPlayer()
    registerListeners()

    val clickThrough = vastAd.creative.videoClicks.clickThrough
    val clickTrackingUrls = vastAd.creative.videoClicks.clickTracking
    // Blank clickThrough disables the CTA everywhere, including its creation in the overlay and on
    // the end card.
    enableCtaButton = clickThrough.isNotBlank()

    initPlayerViews()

    mute()

    // An ad that is neither ended nor completed gets the visibility timer and fresh tracking
    // messages; otherwise only the end card is shown.
    if (!ended && !adCompleted) {
      startProgressTimer()
      // Values are cleared first so createTrackingMessage stores a new message for every key,
      // including keys newly added from the ad's tracking events.
      resetTrackingMessages()
      createTrackingMessages()

      // Start playback right away when the view is visible
      if (playtype == "" && visible) {
        playVideo()
      }
    } else {
      // With an end card image, the new player's listeners are removed, so its later state changes
      // no longer reach the end card, the countdown or the AdListener.
      if (vastAd.endCard.imageUrl.isNotBlank()) {
        exoPlayer.removeListener(videoPlayerListener)
        exoPlayer.removeVideoListener(videoEventListener)
      }

      // The ad has already ended, so only the end screen is shown.
      playButton.visibility = GONE
      // pausePlayer always calls onPause on the listener, even though nothing was playing here.
      pausePlayer()
      showEndScreen()
    }
  }

  /**
   * Tears down in reverse: stops the visibility timer, detaches listeners, cancels armed tracking
   * messages and releases the player; clearing playerInitialized makes the next attach prepare the
   * media again from its URL.
   */
  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()

    attached = false
    stopProgressTimer()
    unregisterListeners()
    removeTrackingMessages()
    exoPlayer.release()

    playerInitialized = false

    if (debugLogs) Log.d(TAG, ">>> onDetachedFromWindow()")
  }

  override fun onConfigurationChanged(newConfig: Configuration?) {
    super.onConfigurationChanged(newConfig)

    // A null configuration counts as landscape. Both orientations pause when playtype is at its
    // initial value, and portrait also swaps the pause control for the play button.
    val isPortrait = newConfig != null && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT

    if (isPortrait) {
      if (playtype == "") {
        pausePlayer()
        pauseButton.visibility = GONE
        playButton.visibility = VISIBLE
      }
    } else {
      if (playtype == "") {
        pausePlayer()
      }
    }
  }

  /**
   * Both lifecycle callbacks only delegate; the attached and ended checks live in onLifecyclePause
   * and onLifecycleResume.
   */
  override fun onPause(owner: LifecycleOwner) {
    super.onPause(owner)

    if (debugLogs) Log.d(TAG, ">>> LifecycleOwner onPause() ")

    onLifecyclePause()
  }

  override fun onResume(owner: LifecycleOwner) {
    super.onResume(owner)

    if (debugLogs) Log.d(TAG, ">>> LifecycleOwner onResume() ")

    onLifecycleResume()
  }

  /**
   * Method name: onMeasure
   *
   * Method info: If matchParentAspect is enabled, adjusts the height to the aspect ratio of the video
   * for the measured width.
   *
   * Parameters:
   *   - widthMeasureSpec - The width measure specification.
   *   - heightMeasureSpec - The height measure specification.
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // Example: a measured width of 1080 px and a 1920x1080 media file give h = 1080 / 1920 * 1080
    // = 607 px. The new height goes into layoutParams and so applies on the next layout pass, not
    // this one; a media width of 0 makes the float division infinite, which toInt turns into
    // Int.MAX_VALUE.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    if (matchParentAspect) {
      val width = vastAd.creative.mediaFile.width
      val height = vastAd.creative.mediaFile.height
      val w = MeasureSpec.getSize(widthMeasureSpec).toFloat()
      val h = ((w / width) * height).toInt()
      layoutParams.height = h
    }
  }

  /**
   * Method name: replay
   *
   * Method info: Replays the ad from the beginning.
   */
  private fun replay() {
    // A second tap within 3000 ms of the last replay returns here; each replay schedules its own
    // Timer to clear the flag.
    if (replayPending) return

    replayPending = true

    Timer().schedule(object : TimerTask() {
      override fun run() {
        replayPending = false
      }
    }, 3000)

    adListener?.onReplay()

    // Clearing started and impressionSent and resetting send counts lets impressions and every
    // tracking URL fire again. The old messages were deleted after delivery, so new ones are
    // created before seeking to 0 so their positions are crossed again.
    started = false
    impressionSent = false
    vastAd.resetTrackingCount()
    resetTrackingMessages()
    createTrackingMessages()
    exoPlayer.seekTo(0)

    // With started false, playVideo sets STARTED; startCount is already 1, so onVideoStarted is
    // not fired again.
    playVideo()

    ended = false

    startProgressTimer()
    showVideoControls()
  }

  /**
   * Method name: onLifecyclePause
   *
   * Method info: Mutes and pauses the media session.
   */
  private fun onLifecyclePause() {
    // Ignores lifecycle events while detached because the player may already be released.
    if (!attached) return

    // Mutes even after the ad ended, and shows vol_off_icon, which differs from the icon mute
    // uses.
    muteOnPause()

    if (ended) return

    pausePlayback()
  }

  /**
   * Method name: onLifecycleResume
   *
   * Method info: Marks the player as visible and updates the play and pause buttons.
   */
  private fun onLifecycleResume() {
    // Marks the view visible without measuring it; the next checkVisibility tick can set it back
    // to false.
    if (!attached) return

    if (ended) return

    visible = true
    updatePlayPauseButtons()
  }

  /**
   * Method name: mute
   *
   * Method info: Mutes the player.
   */
  private fun mute() {
    // mute and unmute set the flag, the player volume and the button icon together, so the three
    // never disagree after either call.
    muted = true
    exoPlayer.volume = 0f
    volumeOnOffButton.setImageResource(R.drawable.vol_mute_icon)
  }

  /**
   * Method name: unmute
   *
   * Method info: Unmutes the player.
   */
  private fun unmute() {
    muted = false
    exoPlayer.volume = 1f
    volumeOnOffButton.setImageResource(R.drawable.vol_on_icon)
  }

  /**
   * Method name: muteOnPause
   *
   * Method info: Stores the current volume and mutes the player.
   */
  private fun muteOnPause() {
    muted = true
    savedVolume = exoPlayer.volume
    exoPlayer.volume = 0f
    volumeOnOffButton.setImageResource(R.drawable.vol_off_icon)
  }

  /**
   * Method name: toggleMute
   *
   * Method info: Toggle the mute state of the video player.
   */
  private fun toggleMute() {
    // The flip only picks the branch: mute and unmute then assign the same value again. Example:
    // muted is true, becomes false, so unmute runs and sets volume 1.
    muted = !muted

    if (muted) mute() else unmute()
  }

  /**
   * Replaces any layoutParams with MATCH_PARENT width and WRAP_CONTENT height, and builds both
   * listeners once; registerListeners attaches them to each new player.
   */
  private fun init(context: Context) {
    if (debugLogs) Log.d(TAG, ">>> init() ")

    val metrics: DisplayMetrics = context.resources.displayMetrics
    screenSize.x = metrics.widthPixels
    screenSize.y = metrics.heightPixels
    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    startCount = 0

    ended = false
    impressionSent = false

    videoPlayerListener = object : Player.EventListener {
      override fun onIsPlayingChanged(isPlaying: Boolean) {
        playing = isPlaying

        if (playLogs) Log.d(TAG, ">>>>>    isPlaying = $isPlaying")
      }

      /**
       * Method name: onPlayerStateChanged
       *
       * Method info: Called when the ExoPlayer's playback state has changed.
       *
       * Parameters:
       *  - playbackState: The new ExoPlayer state.
       */
      override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (playLogs) Log.d(TAG, ">>>>>    onPlaybackStateChanged = $playbackState")

        // Runs before exoPlaybackState is recorded; updateProgress reads the player's own state to
        // decide whether to keep polling.
        updateProgress()

        exoPlaybackState = playbackState

        when (playbackState) {
          // Ending sets both ended and adCompleted, shows the end card and stops the visibility
          // timer before telling the listener.
          Player.STATE_ENDED -> {
            ended = true
            adCompleted = true
            showEndScreen()

            stopProgressTimer()

            adListener?.onVideoEnded()
          }
          Player.STATE_READY -> {
            // playCount keeps onReadyToPlay to once until an error or reattach resets it, although
            // READY is reported again after every seek and buffer.
            if (playCount == 0) {
              adListener?.onReadyToPlay()
              playCount++
            }

            // Hides the play button only when the visibility check is on and playtype is at its
            // initial value.
            if (playtype == "" && visibilityCheckEnabled) {
              playButton.visibility = GONE
            }
          }
        }
      }

      // Setting ERROR makes the next playVideo report onResume, and resetting playCount lets the
      // next READY report onReadyToPlay again.
      override fun onPlayerError(error: ExoPlaybackException) {
        playState = PlaybackState.ERROR
        adListener?.onError()

        playCount = 0

        if (playLogs) Log.d(TAG, ">>>>>    onPlayerError = $error")
      }
    }

    videoEventListener = object : VideoListener {
      /**
       * Method name: onRenderedFirstFrame
       *
       * Method info: Called when the first frame of the video has been rendered.
       */
      override fun onRenderedFirstFrame() {
        if (playLogs) Log.d(TAG, ">>>>>    onRenderedFirstFrame()")

        // Impressions go out on the first rendered frame only while visible; otherwise the start
        // tracking message sends them later.
        if (visible && !impressionSent) sendImpressions()
      }
    }
  }

  fun setVisibilityCheckEnabled(enabled: Boolean) {
    visibilityCheckEnabled = enabled
  }

  /**
   * Does nothing before the first start. The pause control is hidden, then shown again only if the
   * player was buffering or ready and so was actually paused; it is the control that resumes
   * playback.
   */
  private fun pausePlayback() {
    if (startCount == 0) return

    playState = PlaybackState.PAUSE

    pauseButton.visibility = GONE

    val playerState = exoPlayer.playbackState

    if (playerState == Player.STATE_BUFFERING || playerState == Player.STATE_READY) {
      pausePlayer()

      pauseButton.visibility = VISIBLE
      playButton.visibility = GONE
    }
  }

  /**
   * Sets playWhenReady directly instead of calling playVideo, so no onResume is reported and
   * playState stays PAUSE.
   */
  private fun resumePlayback() {
    if (visible) {
      exoPlayer.playWhenReady = true
      pauseButton.visibility = GONE
    }
  }

  /**
   * Public entry point; the same rules as pausePlayback apply, including doing nothing before the
   * first start.
   */
  fun pauseIfPlaying() {
    pausePlayback()
  }

  private fun registerListeners() {
    if (!listenersRegistered) {
      exoPlayer.addListener(videoPlayerListener)
      exoPlayer.addVideoListener(videoEventListener)

      listenersRegistered = true
    }
  }

  private fun unregisterListeners() {
    exoPlayer.removeListener(videoPlayerListener)
    exoPlayer.removeVideoListener(videoEventListener)

    listenersRegistered = false
  }

  fun setPlaybackEnabled(enabled: Boolean) {}

  /**
   * Method name: playVideo
   *
   * Method info: Causes the player to play the video.
   */
  private fun playVideo() {
    // Trace: the first call sets started, fires onVideoStarted once per instance and sets STARTED;
    // a later call after a pause or error sets RESUME and fires onResume; any other later call
    // only sets playWhenReady.
    if (playLogs) Log.d(TAG, ">>>>>    playVideo()")

    exoPlayer.playWhenReady = true

    if (!started) {
      started = true

      if (startCount == 0) {
        startCount++

        adListener?.onVideoStarted()
      }

      playState = PlaybackState.STARTED
    } else if (playState == PlaybackState.PAUSE || playState == PlaybackState.ERROR) {
      playState = PlaybackState.RESUME

      adListener?.onResume()
    }
  }

  /**
   * Method name: pausePlayer
   *
   * Method info: Pauses the player.
   */
  private fun pausePlayer() {
    // Reports onPause on every call, whether or not anything was playing.
    adListener?.onPause()

    exoPlayer.playWhenReady = false
  }

  /**
   * Builds the player, prepares a progressive source for the media URL and starts it at volume 0;
   * returns early when a player for this attach already exists.
   */
  private fun initPlayer() {
    if (playerInitialized) return

    exoPlayer = SimpleExoPlayer.Builder(getContext()).build()
    val videoUrl = vastAd.creative.mediaFile.url

    videoDurationSec = vastAd.creative.duration

    val uri = Uri.parse(videoUrl)
    val mediaSource = buildMediaSource(uri)

    exoPlayer.prepare(mediaSource)

    savedVolume = exoPlayer.volume
    exoPlayer.volume = 0f

    playerInitialized = true
  }

  private fun buildMediaSource(uri: Uri): MediaSource {
    // The package name is passed as the HTTP user agent. The progressive source handles
    // single-file media such as MP4, not segmented streams.
    val dataSourceFactory = DefaultHttpDataSourceFactory(context.packageName)

    return ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
  }

  private fun setAttributes(attributes: AttributeSet) {

  }

  private fun setStyleAttributes(attributes: AttributeSet, defStyleAttr: Int) {

  }

  /**
   * Not ended: starts only when the last reported state is READY. Ended or completed: the last
   * state is normally ENDED, so this falls through to replay; startPlayback additionally needs
   * visible, which is forced true when the visibility check is off.
   */
  fun handleAutoStart() {
    if (!visibilityCheckEnabled) {
      visible = true
    }

    if (!ended && !adCompleted) {
      if (isReadyState()) {
        startPlayback()
      }
    } else if (isReadyState()) {
      startPlayback()
    } else {
      replay()
    }
  }

  /**
   * This method is called when the view is removed from the window.
   */
  private fun removeTrackingMessages() {
    // Only values change during the loop, which is not a structural change to the map, so
    // iterating its entries does not throw ConcurrentModificationException.
    for (messages in messageMap) {
      if (messageMap[messages.key] != null) {
        messageMap[messages.key]!!.cancel()
        messageMap[messages.key] = null
      }
    }
  }

  /**
   * The pause control is always hidden; playback starts or the play button appears only when the
   * view is visible.
   */
  private fun updatePlayPauseButtons() {
    pauseButton.visibility = GONE

    if (visible) {
      if (playtype == "") {
        playVideo()
      } else {
        playButton.visibility = VISIBLE
      }
    }
  }

  /**
   * The loop checks every entry of the event. If any entry has an empty URL, no message is
   * created. The position comes from the last entry: start is fixed at 10 ms, and others use
   * offset seconds times 1000, e.g. an offset of 7.5 gives 7500 ms.
   */
  private fun createTrackingMessage(event: String): PlayerMessage? {
    var positionMS: Long = 0
    val trackingEvents = vastAd.creative.trackEvents[event]

    // Throws NullPointerException when event is not a key of trackEvents.
    for (trackingEvent in trackingEvents!!) {
      val url =  trackingEvent.url
      val offset =  trackingEvent.offset

      if (url == "") {
        return null
      }

      if (event == "start") {
        positionMS = 10
      } else {
        positionMS = (offset * 1000.0).toLong()
      }
    }

    // The message runs on the main looper when playback crosses positionMS and is deleted after
    // delivery. Inside, each entry whose sendCount is still 0 is counted first and then requested,
    // so a repeated delivery skips it; the start event also sends impressions if none went out
    // yet.
    return exoPlayer
        .createMessage { _, _ ->
          val trackingEvents = vastAd.creative.trackEvents[event]

          trackingEvents!!.forEachIndexed { _, trackingEvent ->
            val url =  trackingEvent.url

            if (trackingEvent.sendCount == 0) {
              trackingEvent.sendCount = trackingEvent.sendCount + 1

              if (event == "start") {
                if (!impressionSent) {
                  sendImpressions()
                }
              }

              val duration = exoPlayer.duration
              val request = Request.Builder().url(url).build()

              httpClient.newCall(request)
                  .enqueue(object: Callback {
                    override fun onFailure(call: Call, e: IOException) {
                      // The callback runs on an OkHttp thread, so the map update is posted to the
                      // main thread where the map is otherwise used.
                      Handler(Looper.getMainLooper()).post { messageMap[event] = null }
                    }

                    override fun onResponse(call: Call, response: Response) {
                      Handler(Looper.getMainLooper()).post { messageMap[event] = null }

                      if (networkLogs) {
                        // positionMS is the value captured when the message was built, from the
                        // last entry in the loop.
                        Log.d(TAG, "$event, positionMS = $positionMS, url = $url")
                      }
                    }
                  })
            }
          }
        }
        .setHandler(Handler(Looper.getMainLooper()))
        .setPosition(positionMS)
        .setDeleteAfterDelivery(true)
        .send()
  }

  /**
   * Replaces each value with a new message or null; the key set is not changed, so iterating while
   * assigning is allowed.
   */
  private fun createTrackingMessages() {
    for (messages in messageMap) {
      messageMap[messages.key] = createTrackingMessage(messages.key)
    }
  }

  /**
   * Only the normal type builds the controls, and this is the only place the lateinit control
   * fields are assigned, so it must run before anything touches them. coviButton and ctaButton
   * exist only when their flags are set.
   */
  fun createPlayerLayout(screenType: String) = FrameLayout(context).apply {
    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

    if (screenType == "normal") {
      playButton = createPlayButton("common")
      addView(playButton)

      pauseButton = createPauseButton("common").apply {
        visibility = GONE
      }
      addView(pauseButton)

      volumeOnOffButton = createVolumeButton("common")
      addView(volumeOnOffButton)

      videoDurationView = createVideoTimeView("normal")
      addView(videoDurationView)

      if (vastAd.showCoviButton) {
        coviButton = createCoviButton("common")
        addView(coviButton)
      }

      if (enableCtaButton) {
        ctaButton = createCtaButton()
        addView(ctaButton)

        // Kept hidden until updateProgress sees 3000 ms of playback.
        ctaButton.visibility = GONE
      }
    }
  }

  /**
   * Used as the end card when the ad has an end card image: it shows that image with an optional
   * CTA and no replay button. The Glide load is deferred by a main-thread post and skipped when
   * the activity is finishing or destroyed.
   */
  fun createStartScreen(screenType: String): ViewGroup = FrameLayout(context).apply {
    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

    val imageView = ImageView(context).apply {
      layoutParams =  LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
      scaleType = ImageView.ScaleType.FIT_XY

      // Set the image to cover
      try {
        Handler(Looper.getMainLooper()).post {
          val activity = appCompatActivity
          val imageUrl = vastAd.endCard.imageUrl

          if (isActivityAlive(activity))
          Glide.with(this@CoviAdPlayerView.context).load(imageUrl).into(this@apply)
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }

    addView(imageView)

    if (enableCtaButton) {
      addView(createCtaButton())
    }
  }

  /**
   * Used when the end card image URL is blank: it shows replayImageUrl with a centered replay
   * button and an optional CTA.
   */
  fun createEndScreen(screenType: String): ViewGroup = FrameLayout(context).apply {
    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

    val imageView = ImageView(context).apply {
      layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
      scaleType = ImageView.ScaleType.FIT_XY

      try {
        // Set end scene image using Handler
        Handler(Looper.getMainLooper()).post {
          val activity = appCompatActivity
          val imageUrl = vastAd.endCard.replayImageUrl

          if (isActivityAlive(activity))
          Glide.with(this@CoviAdPlayerView.context)
            .load(imageUrl)
            .into(this@apply)
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }

    addView(imageView)
    addView(createReplayButton(screenType))

    if (enableCtaButton) {
      addView(createCtaButton(screenType))
    }
  }

  /**
   * Requires visible; a tap on the play button while the view is off screen does nothing.
   */
  private fun startPlayback() {
    if (visible) {
      playVideo()

      playButton.visibility = GONE
      pauseButton.visibility = GONE
    }
  }

  /**
   * Undoes showEndScreen so the countdown and volume control appear again over the restarted
   * video.
   */
  private fun showVideoControls() {
    endScreenView.visibility = View.GONE
    videoDurationView.visibility = VISIBLE
    volumeOnOffButton.visibility = VISIBLE
  }

  /**
   * Resets the message map to contain all of the valid trackers.
   */
  private fun resetTrackingMessages() {
    // Adds tracking event names from the ad that are not yet keys (skipping the empty name), then
    // sets every value to null.
    for (trackingEvent in vastAd.creative.trackEvents.keys) {
      if (!messageMap.containsKey(trackingEvent) && trackingEvent != "") {
        messageMap[trackingEvent] = null
      }
    }

    for (messages in messageMap) {
      messageMap[messages.key] = null
    }
  }

  private fun updateProgress() {
    // The extra 999 ms rounds up. Example: a 15 s ad gives 15999 ms; at 4200 ms, 11799 / 1000
    // shows 11; at 14001 ms it shows 1; from 15000 ms it drops to 0 and the countdown hides.
    val videoDuration = (videoDurationSec * 1000).toLong() + 999
    val currentTime = exoPlayer.currentPosition
    val remainingTime = videoDuration - currentTime
    val time: Long = remainingTime / 1000

    videoTimeTextView.text = time.toString()

    if (enableCtaButton) {
      // Reveals the CTA once playback reaches 3000 ms; nothing here hides it again.
      if (currentTime >= 3000L) {
        if (ctaButton.visibility == GONE) {
          ctaButton.visibility = VISIBLE
        }
      }
    }

    if (time < 1L) {
      videoDurationView.visibility = GONE
    }

    // Removing before reposting keeps a single polling chain, because player state changes also
    // call this method.
    playerView.removeCallbacks(progressRunnable)

    val playbackState = exoPlayer.playbackState

    // Polling stops at idle or ended and restarts with the next state change.
    if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
      val delayMs: Long = 200

      playerView.postDelayed(progressRunnable, delayMs)
    }
  }

  /**
   * Displays the "end" screen.
   */
  private fun showEndScreen() {
    // Only toggles visibility; the end card was built in initPlayerViews.
    endScreenView.visibility = VISIBLE
    videoDurationView.visibility = GONE
    volumeOnOffButton.visibility = GONE
  }

  /**
   * Ticks first after 200 ms, then every 300 ms, each posting checkVisibility to the view's
   * thread.
   */
  private fun startProgressTimer() {
    progressTimer = null
    progressTimer = timer(initialDelay = 200, period = 300) {
      post { checkVisibility() }
    }
  }

  /**
   * Cancelling ends the timer thread; the reference is cleared either way.
   */
  private fun stopProgressTimer() {
    if (progressTimer != null) {
      progressTimer!!.cancel()
    }

    progressTimer = null
  }

  private fun getScreenLocation(child: View): Point {
    val params = IntArray(2)

    child.getLocationOnScreen(params)

    return Point(params[0], params[1])
  }

  /**
   * Counts the view as visible only when its top is within the screen height, its bottom is at or
   * below the screen top, and its local visible rect covers the whole view. A change starts or
   * pauses playback.
   */
  private fun checkVisibility() {
    if (!visibilityCheckEnabled) {
      visible = true

      return
    }

    val pointLocation: Point = getScreenLocation(this)
    val viewRectGlobal = Rect()

    getGlobalVisibleRect(viewRectGlobal)
    // The global rect's top and left are replaced with the on-screen location, so the vertical
    // test uses the view's real top even when it is partly clipped.
    viewRectGlobal.top = pointLocation.y
    viewRectGlobal.left = pointLocation.x

    var checkVisibility: Boolean = viewRectGlobal.top + height >= 0 && viewRectGlobal.top <= screenSize.y
    // An unmeasured view uses an area of 1 to avoid dividing by zero.
    val viewArea = if (width * height == 0) 1 else width * height
    val localRect = Rect()
    getLocalVisibleRect(localRect)
    // Integer division: only a fully visible view reaches 100
    val percent = localRect.width() * localRect.height() / viewArea * 100
    val globalRatio = viewRectGlobal.width() * viewRectGlobal.height() / viewArea

    // Example: a 1080x608 view with 600 rows visible gives 648000 / 656640 = 0, so it counts as
    // hidden; only full coverage gives 1 * 100.
    if (percent < 100) {
      checkVisibility = false
    }

    val oldRect = Rect()
    getDrawingRect(oldRect)

    // Acts only on a change; the posted block reads visible again when it runs.
    if (checkVisibility != visible) {
      visible = checkVisibility

      Handler(Looper.getMainLooper()).post {
        val playbackState = exoPlayer.playbackState

        if (visible) {
          when (playbackState) {
            // Idle or buffering resets visible to false, so the next tick sees a change again and
            // retries until the player is READY.
            Player.STATE_IDLE -> visible = false
            Player.STATE_BUFFERING -> visible = false
            Player.STATE_READY -> {
              pauseButton.visibility = GONE

              if (playtype == "") {
                playVideo()
              } else {
                playButton.visibility = VISIBLE
              }
            }
            // Ended likewise resets visible, so the controls stay hidden and nothing restarts
            // playback.
            Player.STATE_ENDED -> {
              playButton.visibility = GONE
              pauseButton.visibility = GONE
              visible = false
            }
          }
        } else if (playing) {
          playState = PlaybackState.PAUSE
          pausePlayer()

          playButton.visibility = GONE
          pauseButton.visibility = VISIBLE
        }
      }
    }
  }

  /**
   * True between attach and detach; lifecycle handlers ignore events outside that window.
   */
  private var attached = false

  /**
   * Method name: handleCtaClick
   *
   * Method info: Handles the call-to-action button click.
   */
  private fun handleCtaClick() {
    // Reports onLanding, fires each non-blank click-tracking URL without waiting for a reply, then
    // opens clickThrough with ACTION_VIEW. The platform throws ActivityNotFoundException if no app
    // handles the URI.
    if (!enableCtaButton) return

    adListener?.onLanding()

    for (url in vastAd.creative.videoClicks.clickTracking) {
      if (url.isNotBlank()) {
        val request = Request.Builder().url(url).build()

        httpClient.newCall(request).enqueue(object : Callback {
          override fun onFailure(call: Call, e: IOException) {}
          override fun onResponse(call: Call, response: Response) {}
        })
      }
    }

    val url = vastAd.creative.videoClicks.clickThrough
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    ContextCompat.startActivity(context, intent, null)
  }

  /**
   * Method name: openPrivacyPolicy
   *
   * Method info: Opens the privacy policy link for the  ad.
   */
  private fun openPrivacyPolicy() {
    // Bound to the covi button's click listener in createCoviButton.
    val url = "https://privacy.example/info/privacy.html"
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    ContextCompat.startActivity(context, intent, null)
  }

  private fun initPlayerViews() {
    val imgUrl = vastAd.endCard.imageUrl

    // Clears the children from any earlier attach before building the new ones.
    removeAllViews()
    playerView = inflatePlayerView("normal", this@CoviAdPlayerView, context)

    // The end card is added to playerView before the overlay, so the overlay draws on top of it;
    // the end card stays hidden until showEndScreen.
    endScreenView = if (imgUrl.isBlank()) createEndScreen("normal") else createStartScreen("normal")
    endScreenView.visibility = GONE

    playerView.addView(endScreenView)
    playerView.addView(createPlayerLayout("normal"))
  }

  /**
   * Creates the play button.
   */
  fun createPlayButton(screenType: String): ViewGroup = RelativeLayout(context).apply {
    // A 96 dp circle at half alpha sits behind a transparent ImageButton, both centered; a tap
    // calls startPlayback, which needs visible.
    layoutParams = FrameLayout.LayoutParams(size96Px, size96Px).apply {
      gravity = Gravity.CENTER
    }

    // Set image background icon
    ImageView(context).also {
      it.setImageResource(R.drawable.background_icon_circle)
      it.setColorFilter(Color.parseColor("")) //to change color
      it.alpha = 0.5F
    }.also {
      addView(it)
    }

    // Set image button
    ImageButton(context).also {
      it.setImageResource(R.drawable.ic_round_play_arrow_24)
      it.scaleType = ImageView.ScaleType.CENTER_INSIDE
      it.setBackgroundColor(Color.TRANSPARENT)
      it.layoutParams = FrameLayout.LayoutParams(size96Px, size96Px).apply {
        gravity = Gravity.CENTER
      }

      it.setOnClickListener {
        startPlayback()
      }
    }.also {
      addView(it)
    }
  }

  /**
   * Creates the pause button, which resumes playback when clicked.
   */
  private fun createPauseButton(screenType: String): ViewGroup = RelativeLayout(context).apply {
    // Built the same way as the play button; a tap calls resumePlayback.
    layoutParams = FrameLayout.LayoutParams(size96Px, size96Px).apply {
      gravity = Gravity.CENTER
    }

    // Set image background icon
    ImageView(context).also {
      it.setImageResource(R.drawable.background_icon_circle)
      it.setColorFilter(Color.parseColor("")) //to change color
      it.alpha = 0.5F
    }.also {
      addView(it)
    }

    // Set image button
    ImageButton(context).also {
      it.setImageResource(R.drawable.ic_round_pause_24)
      it.scaleType = ImageView.ScaleType.CENTER_INSIDE
      it.setBackgroundColor(Color.TRANSPARENT)
      it.layoutParams = FrameLayout.LayoutParams(size96Px, size96Px).apply {
        gravity = Gravity.CENTER
      }

      it.setOnClickListener {
        resumePlayback()
      }
    }.also {
      addView(it)
    }
  }

  /**
   * Creates the replay button.
   */
  private fun createReplayButton(screenType: String): ViewGroup = RelativeLayout(context).apply {
    // Centered on the end card; taps go through replay's 3000 ms debounce.
    layoutParams = FrameLayout.LayoutParams(size96Px, size96Px).apply {
      gravity = Gravity.CENTER
    }

    ImageView(context).also {
      it.setImageResource(R.drawable.background_icon_circle)
      it.setColorFilter(Color.parseColor("")) //to change color
      it.alpha = 0.5F
    }.also {
      addView(it)
    }

    ImageButton(context).also {
      it.setImageResource(R.drawable.ic_round_replay_24)
      it.scaleType = ImageView.ScaleType.CENTER_INSIDE
      it.setBackgroundColor(Color.TRANSPARENT)
      it.layoutParams = FrameLayout.LayoutParams(size96Px, size96Px).apply {
        gravity = Gravity.CENTER
      }

      it.setOnClickListener {
        replay()
      }
    }.also {
      addView(it)
    }
  }

  /**
   * Requests each impression entry's URL once. sendCount is bumped before the request so a
   * repeated call skips that entry, and impressionSent is set as soon as one is sent. Called from
   * the first rendered frame or from the start message, whichever runs first; the offset in
   * milliseconds is used only in the log.
   */
  private fun sendImpressions() {
    for (trackingEvent in vastAd.creative.trackEvents[""]!!) {
      val url =  trackingEvent.url
      val count =  trackingEvent.sendCount
      val msg = (1000 * trackingEvent.offset).toLong() // convert seconds to milliseconds

      // Send the impression only once per tracking entry
      if (count == 0) {
        trackingEvent.sendCount = trackingEvent.sendCount + 1
        impressionSent = true

        val request = Request.Builder().url(url).build()

        httpClient.newCall(request).enqueue(object: Callback {
          override fun onResponse(call: Call, response: Response) {
            if (networkLogs) {
              Log.d(TAG, "" + "" + "" + msg)
            }
          }
          override fun onFailure(call: Call, e: IOException) {}
        })
      }

    }
  }

  fun inflatePlayerView(type: String, container: ViewGroup, context: Context): PlayerView {
    // Inflated without a parent, then added to container. Only the normal type gets fill resizing,
    // a black background and the player, so exoPlayer must exist before this runs.
    val rootView = View.inflate(context, R.layout.player_view_layout, null)
    val playerView: PlayerView = rootView.findViewById(R.id.player_view)
    container.addView(rootView)
    playerView.useController = false

    if (type == "normal") {
      playerView.run {
        this.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
        this.setBackgroundColor(Color.BLACK)
        layoutParams =  LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        this.player = exoPlayer
      }
    }

    return playerView
  }

  fun createVolumeButton(screenType: String) = ImageButton(context).also {
    // The icon reflects muted when the button is built; mute and unmute keep it in sync
    // afterwards.
    it.setImageResource(if (muted) R.drawable.vol_mute_icon else R.drawable.vol_on_icon)
    it.scaleType = ImageView.ScaleType.CENTER_INSIDE
    it.setBackgroundColor(Color.TRANSPARENT)
    it.setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
    // Sits at the bottom left, 30 dp square with 8 dp margins.
    it.layoutParams = FrameLayout.LayoutParams(iconSizePx, iconSizePx).apply {
      bottomMargin = marginPx
      leftMargin = marginPx
      rightMargin = marginPx
      topMargin = marginPx
      gravity = Gravity.BOTTOM or Gravity.LEFT
    }

    it.setOnClickListener {
      toggleMute()
    }
  }

  fun createCtaButton(screenType: String = "common"): Button {
    val ctaButton = Button(context).apply {
      val ctaText = vastAd.endCard.ctaText

      // Falls back to a fixed label when the end card gives no CTA text.
      text = if (ctaText.isBlank()) "" else ctaText
      setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
      setTextColor(Color.WHITE)
      setBackgroundColor(Color.BLACK)
      // The drawable replaces the black background color set just before it.
      background = ContextCompat.getDrawable(context, R.drawable.rectangle_cta_button)
      setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
      // Sits at the bottom right, 80x32 dp.
      layoutParams = FrameLayout.LayoutParams(ctaWidthPx, ctaHeightPx).apply {
        bottomMargin = marginPx
        leftMargin = marginPx
        rightMargin = marginPx
        topMargin = marginPx
        gravity = Gravity.BOTTOM or Gravity.RIGHT
      }
    }

    ctaButton.setOnClickListener {
      handleCtaClick()
    }

    return ctaButton
  }

  private fun createCoviButton(screenType: String): ImageButton {
    val coviButton = ImageButton(context).apply {
      setImageResource(R.drawable.ic_covik_bk)
      scaleType = ImageView.ScaleType.CENTER_INSIDE
      setBackgroundColor(Color.TRANSPARENT)
      setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
      // Sits at the top right with 2 dp top and right margins, closer to the corner than the other
      // controls.
      layoutParams = FrameLayout.LayoutParams(iconSizePx, iconSizePx).apply {
        bottomMargin = marginPx
        leftMargin = marginPx
        rightMargin = topMarginPx
        topMargin = topMarginPx
        gravity = Gravity.TOP or Gravity.RIGHT
      }
    }

    coviButton.setOnClickListener {
      openPrivacyPolicy()
    }

    return coviButton
  }

  fun createVideoTimeView(screenType: String) = RelativeLayout(context).apply {
    layoutParams = FrameLayout.LayoutParams(iconSizePx, iconSizePx).apply {
      bottomMargin = marginPx
      leftMargin = marginPx
      rightMargin = marginPx
      topMargin = marginPx

      // Only the normal type gets top-left gravity and becomes videoTimeTextView, which
      // updateProgress rewrites.
      if (screenType == "normal") {
        gravity = Gravity.TOP or Gravity.LEFT
      }
    }

    ImageView(context).also {
      it.setImageResource(R.drawable.background_icon_circle)
      it.setColorFilter(Color.parseColor("")) //to change color
      it.alpha = 0.5F
    }.also {
      addView(it)
    }

    TextView(context).also {
      it.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
      // Shows the full duration in seconds until the first progress update.
      it.text = videoDurationSec.toString()
      it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
      it.gravity = Gravity.CENTER
      it.setTextColor(Color.WHITE)
    }.also {
      addView(it)

      if (screenType == "normal") {
        videoTimeTextView = it
      }
    }
  }

  private fun dpToPx(dp: Int): Int {
    // Truncates toward zero: at density 2.625, 30 dp becomes 78.75 and then 78 px.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()
  }

  /**
   * onVideoStarted fires at most once per view instance, onReadyToPlay once per attach or error,
   * and onPause on every internal pause call.
   */
  interface AdListener {
    fun onReadyToPlay()
    fun onVideoStarted()
    fun onVideoEnded()
    fun onLanding()
    fun onPause()
    fun onResume()
    fun onReplay()
    fun onError()
  }

  /**
   * Setting true before attach makes onAttachedToWindow show only the end card; nothing in this
   * view clears it.
   */
  fun setAdCompleted(completed: Boolean) {
    adCompleted = completed
  }

  private var adListener: CoviAdPlayerView.AdListener? = null

  fun setAdListener(adListener: CoviAdPlayerView.AdListener) {
    this.adListener = adListener
  }

  private fun isActivityAlive(activity: Activity): Boolean {
    // Glide loads into the end card only while this holds.
    return (!activity.isFinishing
        && !activity.isDestroyed)
  }

  fun isPlaying(): Boolean {
    // Mirrors the last onIsPlayingChanged value.
    return playing
  }

  fun isReadyState(): Boolean {
    // Reflects the last state delivered to the listener, so it stays stale after the listeners are
    // removed.
    return exoPlaybackState == Player.STATE_READY
  }

  fun setPlaytype(playtype: String) {
    this.playtype = playtype
  }

  fun setVastAd(vastAd: VastAd) {
    // Must be called before the view is attached.
    this.vastAd = vastAd
  }
}
