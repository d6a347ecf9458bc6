// Stand-in for the missing rest of the zenvitec ad/reward SDK (the pop's floating icon), not the real SDK: the icon and
// its preview are missing, so the hover view is what shows.
package com.zenvitec.buzzad.benefit.pop.popicon

import android.content.Context
import android.view.View
import com.zenvitec.buzzad.benefit.pop.BuzzAdPopTheme
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.PopParams
import io.mattcarroll.hover.HoverView

/** Where the pop's icon first docks: a side of the screen and a height on it (0 top, 1 bottom). */
class SidePosition(val side: Side, val verticalPercentage: Float) {
    enum class Side { LEFT, RIGHT }
}

class PopHoverViewController(
    private val context: Context,
    private val popConfig: PopConfig?,
    private val popParams: PopParams?,
    private val theme: BuzzAdPopTheme,
    private val isPreview: Boolean,
    val hoverView: HoverView
) {
    fun showPop() { hoverView.visibility = View.VISIBLE }
    fun release() { hoverView.visibility = View.GONE }
}
