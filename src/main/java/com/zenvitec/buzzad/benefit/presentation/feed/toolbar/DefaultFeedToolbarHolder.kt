/*
 * Builds the feed toolbar and manages its menu items. getView looks up the feed theme for the unit
 * and creates a FeedToolbar, adding a roulette item (hidden at first) and a settings item through
 * the menu factory. onFeedInit later checks roulette availability and shows that item only if the
 * check passes. Every menu click goes to the current MenuClickListener with its MenuType. Call
 * order matters: setToolbarMenuFactory and setTheme must come before getView, and setRoulette
 * before onFeedInit. Otherwise no items are added, the default tint is used, or the availability
 * check is skipped.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import androidx.annotation.MainThread
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeedTheme
import com.zenvitec.buzzad.benefit.presentation.feed.FeedThemeManager
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.MenuType
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.ToolbarMenuFactory
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.ToolbarMenu
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.layout.MenuLayout
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

open class DefaultFeedToolbarHolder : BuzzToolbarHolder {

    /**
     * Every ToolbarMenu created by addMenuItem, kept so updateNotificationBadges can refresh them
     * all.
     */
    private val menus = mutableListOf<ToolbarMenu>()

    /**
     * Assigned inside createToolbar; addMenuItem reads it, so adding a menu item with a factory
     * set but before getView throws UninitializedPropertyAccessException.
     */
    lateinit var toolbar: FeedToolbar

    private var feedTheme: BuzzAdFeedTheme? = null

    /**
     * Defaults to the global theme and is read only in createToolbar for the icon tint, so a later
     * setTheme does not change a toolbar that already exists.
     */
    private var theme: ZenvitecTheme<*> = BuzzAdTheme.globalTheme

    private var menuClickListener: BuzzToolbarHolder.MenuClickListener? = null

    private var roulette: SdkFeedGame? = null
    /**
     * Layout of the roulette item; stays null if no factory was set or the factory made no menu,
     * and then the roulette checks never show anything.
     */
    private var menuLayout: MenuLayout? = null
    private var toolbarMenuFactory: ToolbarMenuFactory? = null


    override fun getView(activity: Activity, unitId: String): View {
        // The unit's feed theme may be null, in which case createToolbar keeps the layout's
        // default background.
        feedTheme = FeedThemeManager.get(unitId)
        return createToolbar(activity)
    }

    @MainThread
    override fun onFeedInit(activity: Activity) {
        showRouletteMenuItemIfNeeded(activity)
    }

    private fun showRouletteMenuItemIfNeeded(activity: Activity) {
        // Inside run, visibility is the roulette layout's visibility; nothing happens when that
        // layout is null.
        menuLayout?.run {
            checkRouletteAvailability(
                activity,
                object : RouletteAvailabilityListener {
                    override fun onAvailable() {
                        visibility = View.VISIBLE
                        updateNotificationBadges()
                    }

                    override fun onNotAvailable() {
                        visibility = View.GONE
                    }
                })
        }
    }

    fun setRoulette(roulette: SdkFeedGame) {
        this.roulette = roulette
    }

    fun getTheme(): ZenvitecTheme<*> {
        return theme
    }

    fun setTheme(zenvitecTheme: ZenvitecTheme<*>) {
        theme = zenvitecTheme
    }

    override fun setToolbarMenuClickListener(toolbarMenuClickListener: BuzzToolbarHolder.MenuClickListener) {
        menuClickListener = toolbarMenuClickListener
    }

    override fun setToolbarMenuFactory(toolbarMenuFactory: FeedToolbarMenuFactory) {
        this.toolbarMenuFactory = toolbarMenuFactory
    }

    fun showInquiry() {
        menuClickListener?.onClick(MenuType.INQUIRY)
    }

    fun showRoulette() {
        menuClickListener?.onClick(MenuType.ROULETTE)
    }

    /**
     * Fetches the count on the io scheduler and reports it on the main thread. If no roulette is
     * set, the listener is never called.
     */
    fun getAvailableRouletteTicketCount(rouletteAvailableTicketCountListener: RouletteAvailableTicketCountListener) {
        roulette?.run {
            getNotificationCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { availableTicketCount ->
                        rouletteAvailableTicketCountListener.onCountFetched(availableTicketCount)
                    },
                    {
                        // Any failure is reported as a count of 0 instead of an error.
                        rouletteAvailableTicketCountListener.onCountFetched(0)
                    })
        }
    }

    @SuppressLint("InflateParams")
    private fun createToolbar(context: Context): View {
        return FeedToolbar(context).apply {
            setIconResource(R.drawable.bz_ic_newspaper)
            setIconTint(theme.colorPrimary(context))
            setTitle(context.getString(R.string.bz_feed_toolbar_title))

            feedTheme?.run {
                setBackgroundColor(ContextCompat.getColor(context, backgroundColor))
            }

            // Stored before the menu items are added, because addMenuItem calls
            // toolbar.addRightMenuButton.
            toolbar = this

            addRouletteMenuItemView(context)

            addSettingsMenuItemView(context)
        }
    }

    fun addRouletteMenuItemView(context: Context) {
        addMenuItem(context,
            MenuType.ROULETTE)?.run {
            menuLayout = this
            // Hidden until onFeedInit's availability check calls onAvailable.
            visibility = View.GONE
        }
    }

    fun addSettingsMenuItemView(context: Context) {
        addMenuItem(context, MenuType.SETTINGS)
    }

    fun addInquiryMenuItemView(context: Context) {
        addMenuItem(context, MenuType.INQUIRY)
    }

    private fun addMenuItem(
        context: Context,
        menuType: MenuType,
    ): MenuLayout? {
        // Returns null if no factory is set or the factory gives none. Otherwise it records the
        // menu, appends its layout to the toolbar and wires its click. The click reads
        // menuClickListener when tapped, so a listener set after the toolbar is built still gets
        // clicks.
        return toolbarMenuFactory?.create(context, menuType)?.run {
            menus.add(this)
            getLayout().apply {
                toolbar.addRightMenuButton(this)

                setOnClickListener {
                    menuClickListener?.onClick(menuType)
                }
            }
        }
    }

    override fun updateNotificationBadges() {
        menus.forEach { it.updateNotificationBadge() }
    }

    override fun onTotalRewardUpdated(totalReward: Int) {
        //Currently not used
    }

    @SuppressLint("CheckResult")
    fun checkRouletteAvailability(
        context: Context,
        rouletteAvailabilityListener: RouletteAvailabilityListener
    ) {
        roulette?.run {
            launch(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { available ->
                        if (available == true && this.isAvailable &&
                            isCanAllocateAd()) {
                            rouletteAvailabilityListener.onAvailable()
                        } else {
                            rouletteAvailabilityListener.onNotAvailable()
                        }
                    },
                    {
                        // An error from launch is treated like unavailability, so the roulette
                        // item stays hidden.
                        rouletteAvailabilityListener.onNotAvailable()
                    })
        }
    }

    internal fun isCanAllocateAd(): Boolean {
        // Asks the privacy policy manager held by the SDK base singleton whether ads may be
        // allocated.
        return BuzzAdBenefitBase.getInstance().benefitBaseComponent.privacyPolicyManager().canAllocateAd()
    }

    /**
     * Gives the same result as isCanAllocateAd.
     */
    fun isPrivacyPolicyAccepted(): Boolean {
        return isCanAllocateAd()
    }
}
