// Stand-in for the missing rest of the zenvitec ad/reward SDK (the pop's configuration), not the real SDK.
package com.zenvitec.buzzad.benefit.pop

import android.content.Context
import com.zenvitec.buzzad.benefit.config.UnitConfig
import com.zenvitec.buzzad.benefit.pop.popicon.SidePosition
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.pop.potto.PottoConfig

/**
 * The pop unit the app sets up, and the feed unit its screen shows; the app names its PopControlService, and may give
 * the service's notification (else the default one), the icon's first dock and its margins, an exit ad unit, a
 * landing launcher and the potto settings.
 */
class PopConfig @JvmOverloads constructor(
    unitId: String,
    val feedConfig: FeedConfig,
    val popControlServiceClass: Class<out PopControlService>? = null,
    private val popNotificationConfig: PopNotificationConfig? = null,
    val initialSidePosition: SidePosition = SidePosition(SidePosition.Side.RIGHT, 0.6f),
    val marginBetweenIconAndPreview: Int = 0,
    val marginBetweenIconAndScreenEdge: Int = 0,
    val popUtilityLayoutHandlerClass: Class<*>? = null,
    /** The unit of the ad shown when the pop screen is closed; none by default. */
    val popExitUnitId: String? = null,
    val launcher: Launcher? = null,
    val pottoConfig: PottoConfig? = null
) : UnitConfig(unitId) {
    fun getPopNotificationConfig(context: Context): PopNotificationConfig =
        popNotificationConfig ?: PopNotificationConfig.Builder(context).build()
}
