// Stand-in for the zenvitec banner SDK (its banner sizes), not the real SDK.
package com.zenvitec.buzzbanner

object BuzzBanner {
    enum class BannerSize { W320XH50 }
}
