// Stand-in for the zenvitec banner SDK (its banner sizes), not the real SDK.
package com.zenvitec.buzzbanner

object BuzzBanner {
    enum class BannerSize(val widthDp: Int, val heightDp: Int) { W320XH50(320, 50) }
}
