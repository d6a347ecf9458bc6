/*
 * Abstract base for one feed tab: subclasses supply the feed work (init, refresh, app bar and tab
 * selection hooks), while this class keeps the state common to every tab. It reads the tab's index
 * from the fragment arguments in onCreate. It also acts as a NativeAdEventListener that relays
 * each ad event to the one listener given through setOnNativeAdEventListener. Events that arrive
 * before that listener is set are dropped without error.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.tab

import android.os.Bundle
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import kotlin.properties.Delegates
import kotlin.properties.ReadWriteProperty

abstract class FeedTabFragment : Fragment(), NativeAdEventListener {
    /**
     * Callbacks a tab can use to report the start and end of loading; both are marked to run on
     * the main thread.
     */
    interface OnLoadingListener {
        @MainThread
        fun onLoadingStarted()

        @MainThread
        fun onLoadingFinished()
    }

    abstract fun init(feedConfig: FeedConfig?, feedScrollListener: FeedFragment.FeedScrollListener?, feedPrivacyPolicyListener: FeedFragment.FeedPrivacyPolicyListener?, feedViewModelFactory: FeedViewModelFactory, sessionId: String?)
    abstract fun setFeedScrollListener(feedScrollListener: FeedFragment.FeedScrollListener)
    abstract fun refresh()
    abstract fun notifyAppBarOffsetChanged()
    abstract fun onTabSelected()

    /**
     * Holds a single target, so a second call to setOnNativeAdEventListener replaces the first.
     */
    private var nativeAdEventListener: NativeAdEventListener? = null
    /**
     * A HashSet, so adding the same listener twice keeps one entry; this base class only holds the
     * set and never calls into it.
     */
    val loadingListeners = HashSet<OnLoadingListener>()
    var eventTracker: FeedEventTracker? = null
    var sessionId: String? = null
    /**
     * Delegates.notNull makes reading tabIndex before it is assigned throw IllegalStateException,
     * so it is only safe to read after onCreate.
     */
    private val tabIndexDelegate: ReadWriteProperty<Any?, Int> = Delegates.notNull<Int>()
    var tabIndex: Int by tabIndexDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments and a missing TAB_INDEX key both give 0, so a tab created without
        // arguments is treated as the first tab.
        tabIndex = arguments?.getInt(TAB_INDEX, 0) ?: 0
    }

    fun setOnNativeAdEventListener(listener: NativeAdEventListener) {
        this.nativeAdEventListener = listener
    }

    /**
     * Each ad callback below does nothing when no listener has been set.
     */
    override fun onImpressed(nativeAd: NativeAd) {
        this.nativeAdEventListener?.onImpressed(nativeAd)
    }

    override fun onClicked(nativeAd: NativeAd) {
        this.nativeAdEventListener?.onClicked(nativeAd)
    }

    override fun onParticipated(nativeAd: NativeAd) {
        this.nativeAdEventListener?.onParticipated(nativeAd)
    }

    override fun onRewardRequested(nativeAd: NativeAd) {
        this.nativeAdEventListener?.onRewardRequested(nativeAd)
    }

    override fun onRewarded(nativeAd: NativeAd, nativeAdRewardResult: RewardResult?) {
        this.nativeAdEventListener?.onRewarded(nativeAd, nativeAdRewardResult)
    }

    companion object {
        const val CONTAINER_TAG = "com.zenvitec.buzzad.benefit.presentation.feed.tab.CONTAINER_TAG"
        /**
         * Key under which the tab index is stored in the fragment arguments Bundle and read back
         * in onCreate.
         */
        const val TAB_INDEX = "com.zenvitec.buzzad.benefit.presentation.feed.tab.TAB_INDEX"
    }
}
