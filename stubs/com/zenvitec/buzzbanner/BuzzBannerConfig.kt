// Stand-in for the zenvitec banner SDK (a banner's placement and size), not the real SDK.
package com.zenvitec.buzzbanner

class BuzzBannerConfig private constructor(val placementId: String, val bannerSize: BuzzBanner.BannerSize) {
    class Builder {
        private var placementId = ""
        private var bannerSize = BuzzBanner.BannerSize.W320XH50
        fun placementId(placementId: String) = apply { this.placementId = placementId }
        fun bannerSize(bannerSize: BuzzBanner.BannerSize) = apply { this.bannerSize = bannerSize }
        fun build() = BuzzBannerConfig(placementId, bannerSize)
    }
}
