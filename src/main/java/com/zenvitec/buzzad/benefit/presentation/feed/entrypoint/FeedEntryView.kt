/*
 * Shows a custom entry point that sends one show event and opens the feed when tapped. A pre-draw
 * listener checks visibility before each frame until the show event is sent, then removes itself;
 * attach and detach re-add or drop it. Taps reach handleEntryClick both through the click listener
 * and through a gesture detector fed from onInterceptTouchEvent. Both the show and click events
 * are tagged with the optional name read from XML attributes.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.entrypoint

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeed
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.lib.BuzzLog

class FeedEntryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "FeedEntryView"
    }

    /**
     * Created during property initialization and registered in init; the same instance is later
     * removed and re-added, so its identity matters.
     */
    private val preDrawListener = createPreDrawListener()

    /**
     * Set once the show event is sent; it stops onAttachedToWindow from registering the pre-draw
     * listener again.
     */
    private var isShowTracked = false

    private val gestureListener: GestureDetector.SimpleOnGestureListener =
        object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                handleEntryClick()
                return super.onSingleTapConfirmed(e)
            }
        }

    /**
     * Read from the layout attributes at construction, but public, and read again each time a show
     * or click event is built.
     */
    var feedEntryViewName: String? = readFeedEntryViewName(context, attrs)

    /**
     * Construction throws IllegalStateException when no feed config was set; eventTracker below
     * reads it, so this must stay above it.
     */
    private val config = BuzzAdBenefitBase.getInstance()
        .config.feedConfig
        ?: throw IllegalStateException("Default feed config is not set. Please set feed config using BuzzAdBenefitConfig.Builder")
    private val eventTracker = FeedEventTracker(config.unitId)
    /**
     * Must stay below gestureListener, which has to be initialized before the detector is built
     * from it.
     */
    private val gestureDetector = GestureDetectorCompat(context, gestureListener)

    init {
        viewTreeObserver.addOnPreDrawListener(preDrawListener)

        setOnClickListener { handleClick(it) }
    }

    private fun readFeedEntryViewName(context: Context, attrs: AttributeSet?): String? {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ZenvitecFeedEntryView,
            0,
            0
        )

        try {
            return typedArray.getString(R.styleable.ZenvitecFeedEntryView_zenvitecFeedEntryViewName)
        } finally {
            typedArray.recycle()
        }
    }

    private fun getCustomEntryPointName(): String? {
        // An empty name counts as no name, so events then carry null.
        if (feedEntryViewName == null || feedEntryViewName.isNullOrEmpty()) {
            return null
        }

        return getEntryPoint().name
    }

    private fun getEntryPoint(): EntryPoint {
        return EntryPoint(
            EntryPoint.Type.CUSTOM_ENTRY_POINT,
            feedEntryViewName = feedEntryViewName,
        )
    }

    private fun openFeed() {
        BuzzAdFeed.createFeedNavigator(config).also {
            it.setEntryPoint(getEntryPoint())
        }.open(context)
    }

    private fun handleEntryClick() {
        eventTracker.sendCustomClickFeedEntryCustomViewEvent(getCustomEntryPointName())
        openFeed()
    }

    private fun trackShowAndRemoveListener() {
        eventTracker.sendCustomShowFeedEntryCustomViewEvent(getCustomEntryPointName())
        isShowTracked = true

        // Removing the listener ends the per-frame checks, so the show event cannot fire again for
        // this view.
        viewTreeObserver.removeOnPreDrawListener(preDrawListener)
    }

    // The show event is sent once, as soon as the view is attached and actually visible.
    private fun checkVisibilityAndNotify() {
        // All four must hold; getGlobalVisibleRect is false when no part of the view is visible on
        // screen, so a scrolled-off view keeps waiting.
        if (ViewCompat.isAttachedToWindow(this) && this.isShown && this.getGlobalVisibleRect(Rect()) && this.hasWindowFocus()) {
            trackShowAndRemoveListener()
        }
    }

    private fun handleClick(view: View) {
        BuzzLog.d(TAG, "onClick $view ")
        handleEntryClick()
    }

    private fun createPreDrawListener(): ViewTreeObserver.OnPreDrawListener {
        return ViewTreeObserver.OnPreDrawListener {
            onPreDraw()
        }
    }

    private fun onPreDraw(): Boolean {
        checkVisibilityAndNotify()
        // Returning true lets the frame draw, because this listener only observes.
        return true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!isShowTracked) {
            // Removing first keeps a single registration when the listener is still present from
            // init or an earlier attach.
            viewTreeObserver.removeOnPreDrawListener(preDrawListener)
            viewTreeObserver.addOnPreDrawListener(preDrawListener)
        }
    }

    override fun onDetachedFromWindow() {
        // Stops checks while detached; onAttachedToWindow re-adds the listener if the show event
        // is still pending.
        viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        super.onDetachedFromWindow()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Each intercepted event is fed to the detector without being consumed, so taps on
        // children that handle touches themselves still open the feed; returning the super result
        // keeps normal dispatch.
        gestureDetector.onTouchEvent(ev)
        return super.onInterceptTouchEvent(ev)
    }
}
