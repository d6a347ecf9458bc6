// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed's interstitial ad screen), not the real SDK: the
// screen runs the SDK's FeedInterstitialPresenter; with no ad server its load answers "no fill", so the error state ends
// the screen: an exit ad then lets the exit go on (RESULT_OK), any other ad ends with RESULT_CANCELED.
package com.zenvitec.buzzad.benefit.presentation.feed.interstitial

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.presentation.DefaultLauncher
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.lib.BuzzLog

class FeedInterstitialDialog : Activity(), FeedInterstitialContract.View {
    private val presenter = FeedInterstitialPresenter(this)
    override val interstitialView: View by lazy { FrameLayout(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(interstitialView)
        val unitId = intent.getStringExtra(KEY_UNIT_ID) ?: return showError()
        presenter.init(unitId, intent.getSerializableExtra(KEY_LAUNCHER) as? Launcher ?: DefaultLauncher())
        presenter.load()
    }

    override fun getInterstitialContext(): Context = this
    override fun showAd(renderer: SdkRenderer, ad: Ad) = BuzzLog.i(TAG, "sdk ad shown")
    override fun showAd(nativeAd: NativeAd) = BuzzLog.i(TAG, "native ad shown")
    override fun showLoading() = Unit
    override fun hideLoading() = Unit

    override fun showError() {
        setResult(if (intent.getBooleanExtra(KEY_IS_EXIT_AD, false)) RESULT_OK else RESULT_CANCELED)
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (presenter.canCloseDialog()) super.onBackPressed()
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    companion object {
        private const val TAG = "FeedInterstitialDialog"
        const val KEY_UNIT_ID = "com.zenvitec.buzzad.benefit.presentation.feed.interstitial.KEY_UNIT_ID"
        const val KEY_IS_EXIT_AD = "com.zenvitec.buzzad.benefit.presentation.feed.interstitial.KEY_IS_EXIT_AD"
        const val KEY_LAUNCHER = "com.zenvitec.buzzad.benefit.presentation.feed.interstitial.KEY_LAUNCHER"
    }
}
