// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.widget.adboard.rewardcpc.common

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zenrovel.sdk.cashbutton.core.widget.adboard.rewardcpc.BannerView

/** What a reward-CPC banner tells the ad board that hosts it. */
internal interface RewardCpcListener {
    fun setSize(width: Int, height: Int)
    fun setShow(show: Boolean)
    fun showBannerPointText(show: Boolean)
    /** The reward the banner pays, shown on its badge. */
    fun setRewardText(reward: Int)
    fun onSuccess(view: BannerView)
    /** This banner has nothing to show: the board tries its next source. */
    fun requestNextCpc()
}

/** The banners' web client: a failed main page reports [onReceivedErrorStatus]; text can't be selected unless [canSelectable]. */
open class RewardCpcWebViewClient(
    val tag: String,
    private val canSelectable: Boolean = false,
    private val onReceivedErrorStatus: () -> Unit
) : WebViewClient() {
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (!canSelectable) view?.setOnLongClickListener { true }
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        if (request?.isForMainFrame == true) onReceivedErrorStatus()
    }

    fun getUrl(view: WebView?, request: WebResourceRequest?): String = request?.url?.toString().orEmpty()
}
