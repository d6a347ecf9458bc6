/*
 * A clickable layout that takes the user from a native ad area into the feed and reports when that
 * entry is shown and clicked. While attached, it checks before each draw and records one show
 * event the first time the layout is really visible and its window has focus. A click needs a feed
 * unit id, taken from the FeedConfig unit config, and a native unit id set through
 * setNativeUnitId. The navigator comes from setFeedLink or is built lazily from the feed config.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.navigation

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeed
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.navigation.BuzzAdNavigator
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.lib.BuzzLog

class NativeToFeedLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private var unitId: String? = null
    private var nativeUnitId: String? = null
    private var feedShown = false
    /**
     * Created once at construction so that the same instance is added on attach and removed on
     * detach.
     */
    private val preDrawListener = createPreDrawListener()
    private var feedNavigator: BuzzAdNavigator? = null

    init {
        setOnClickListener {
            val unitConfig = BuzzAdBenefitBase.getInstance().config.getUnitConfig(
                FeedConfig::class.java
            )
            // unitId is assigned only here. Once the config gives a value, it is kept for later
            // clicks.
            if (unitId == null) {
                unitId = unitConfig?.unitId
            }
            if (unitId == null || nativeUnitId == null) {
                BuzzLog.d(TAG, "Cannot navigate to Feed. Please set unitId and nativeUnitId.")
            } else {
                // If no navigator was given and the feed config is null, none is created. The
                // click then only sends the click event.
                if (feedNavigator == null) {
                    BuzzAdBenefitBase.getInstance().config.feedConfig?.let {
                        feedNavigator = BuzzAdFeed.createFeedNavigator(it)
                    }
                }
                feedNavigator?.apply {
                    entryPoint = EntryPoint(EntryPoint.Type.NATIVE, nativeUnitId.toString())
                    open(context)
                }
                nativeUnitId?.let {
                    FeedEventTracker(it).sendNativeClickFeedEntryEvent()
                }
            }
        }
    }

    private fun createPreDrawListener(): ViewTreeObserver.OnPreDrawListener {
        return ViewTreeObserver.OnPreDrawListener {
            // The listener stays registered until detach, but once feedShown is true it does
            // nothing. Returning true always lets the draw go ahead.
            if (!feedShown) {
                trackFeedEntryShown()
            }
            return@OnPreDrawListener true
        }
    }

    private fun trackFeedEntryShown() {
        // All four checks must pass. For example, a layout scrolled fully off screen fails
        // getGlobalVisibleRect, so the check runs again on the next draw. feedShown is set even
        // without a native unit id, so no later show event is sent.
        if (isAttachedToWindow && isShown && getGlobalVisibleRect(Rect()) && hasWindowFocus()) {
            if (nativeUnitId != null) {
                FeedEventTracker(nativeUnitId.toString()).sendNativeShowFeedEntryEvent()
            }
            feedShown = true
        }
    }

    override fun onAttachedToWindow() {
        viewTreeObserver.addOnPreDrawListener(preDrawListener)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnPreDrawListener(preDrawListener)
    }

    fun setFeedLink(buzzAdNavigator: BuzzAdNavigator) {
        this.feedNavigator = buzzAdNavigator
    }

    fun setNativeUnitId(nativeUnitId: String) {
        this.nativeUnitId = nativeUnitId
    }

    companion object {
        private const val TAG = "NativeToFeedLayout"
    }
}
