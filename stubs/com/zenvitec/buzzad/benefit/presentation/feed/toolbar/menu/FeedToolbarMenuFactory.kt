// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed toolbar's menu items), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu

import android.content.Context
import android.widget.ImageView
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeedTheme
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry.InquiryGetNotificationCountUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry.SettingsGetNotificationCountUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.roulette.RouletteGetNotificationCountUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.ToolbarMenu
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.layout.MenuLayout

enum class MenuType { ROULETTE, SETTINGS, INQUIRY }

interface ToolbarMenuFactory {
    fun create(context: Context, menuType: MenuType): ToolbarMenu?
}

/** Makes each menu item as an icon; the count use cases are the badges' sources, which the icons don't show. */
open class FeedToolbarMenuFactory(
    rouletteGetNotificationCountUseCase: RouletteGetNotificationCountUseCase,
    settingsGetNotificationCountUseCase: SettingsGetNotificationCountUseCase,
    inquiryGetNotificationCountUseCase: InquiryGetNotificationCountUseCase,
) : ToolbarMenuFactory {
    /** The feed theme the screen sets; the stand-in icons keep their own colours. */
    var buzzAdFeedTheme: BuzzAdFeedTheme? = null

    override fun create(context: Context, menuType: MenuType): ToolbarMenu {
        val layout = MenuLayout(context).apply {
            addView(ImageView(context).apply {
                setImageResource(
                    when (menuType) {
                        MenuType.ROULETTE -> R.drawable.bz_feed_toolbar_roulette
                        MenuType.SETTINGS -> R.drawable.bzv_ic_menu_hamburger
                        MenuType.INQUIRY -> R.drawable.bzv_ic_square_question
                    }
                )
            })
        }
        return object : ToolbarMenu {
            override fun getLayout() = layout
            override fun updateNotificationBadge() = Unit
        }
    }
}
