// Stand-in for the missing rest of the zenvitec ad/reward SDK (feed configuration and item loading), not the real SDK: no ad server.
package com.zenvitec.buzzad.benefit.presentation.feed

import com.zenvitec.buzzad.benefit.config.UnitConfig
import com.zenvitec.buzzad.benefit.core.unit.UnitManager
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.feed.error.FeedErrorViewHolder
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.DefaultFeedToolbarHolder
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowPopButtonHandler
import com.zenvitec.buzzad.benefit.presentation.feed.header.DefaultFeedHeaderViewAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.reward.BaseRewardNotificationAdapter

/** A feed unit: the parts the feed builds (the SDK's defaults) and the toolbar and opt-in button handler classes the app may name. */
open class FeedConfig @JvmOverloads constructor(
    unitId: String,
    /** The toolbar the feed screen shows; the SDK's default feed toolbar unless the app names another (the pop's, say). */
    private val feedToolbarHolderClass: Class<out FeedToolbarHolder> = DefaultFeedToolbarHolder::class.java,
    val launcher: Launcher? = null
) : UnitConfig(unitId) {
    fun buildFeedToolbarHolder(): FeedToolbarHolder = feedToolbarHolderClass.getDeclaredConstructor().newInstance()

    /** An error view the app gives for the feed's tabs; none here, so the tabs use the default one. */
    open fun buildFeedErrorViewHolder(): FeedErrorViewHolder? = null
    var isProfileBannerEnabled = false
    var optInAndShowPopButtonHandlerClass: Class<out OptInAndShowPopButtonHandler>? = null

    fun buildHeaderViewAdapter(): FeedHeaderViewAdapter = DefaultFeedHeaderViewAdapter()
    fun buildBaseRewardNotificationAdapter() = BaseRewardNotificationAdapter()
    fun buildOptInAndShowPopButtonHandler(): OptInAndShowPopButtonHandler? = optInAndShowPopButtonHandlerClass?.getDeclaredConstructor()?.newInstance()
}

/** Loads feed items for a unit; with no ad server there are none. */
class FeedItemLoaderManager(private val unitManager: UnitManager) {
    fun load(unitId: String): List<Any> = emptyList()
}
