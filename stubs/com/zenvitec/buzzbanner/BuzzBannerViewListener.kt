// Stand-in for the zenvitec banner SDK (banner callbacks), not the real SDK.
package com.zenvitec.buzzbanner

interface BuzzBannerViewListener {
    fun onLoaded()
    fun onClicked()
    fun onFailed(adError: AdError)
}
