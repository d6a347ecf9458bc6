// Stand-in for the missing rest of the zenvitec ad/reward SDK (its full-screen feed screen), not the real SDK:
// a plain host that shows the feed fragment of the unit its intent names.
package com.zenvitec.buzzad.benefit.presentation.feed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.dagger.base.Injection

class FeedFullscreenActivity : AppCompatActivity() {
    @JvmField var feedViewModelFactory: FeedViewModelFactory? = null
    @JvmField var authManager: AuthManager? = null
    @JvmField var buzzRoulette: SdkFeedGame? = null
    @JvmField var toolbarMenuFactory: FeedToolbarMenuFactory? = null
    @JvmField var feedEventTracker: FeedEventTracker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val unitId = intent.getStringExtra(EXTRA_UNIT_ID)
        // A unit the app did not configure as a feed has nothing to show.
        val config = BuzzAdBenefitBase.getInstance().config.getUnitConfig(unitId, FeedConfig::class.java) ?: return finish()
        (Injection.providerMap["BuzzAdBenefit"] as FeedComponentProvider).getFeedComponent(config).inject(this)
        setContentView(FrameLayout(this).apply { id = R.id.bz_feed_fullscreen_container })
        val fragment = supportFragmentManager.findFragmentById(R.id.bz_feed_fullscreen_container) as FeedFragment?
            ?: FeedFragment().also { supportFragmentManager.beginTransaction().add(R.id.bz_feed_fullscreen_container, it, FeedFragment.TAG).commitNow() }
        fragment.init(config, null, intent.getParcelableExtra(EXTRA_ENTRY_POINT))
    }

    companion object {
        const val EXTRA_UNIT_ID = "com.zenvitec.buzzad.benefit.presentation.feed.EXTRA_UNIT_ID"
        const val EXTRA_ENTRY_POINT = "com.zenvitec.buzzad.benefit.presentation.feed.EXTRA_ENTRY_POINT"

        @JvmStatic
        fun intent(context: Context, unitId: String, entryPoint: EntryPoint?): Intent =
            Intent(context, FeedFullscreenActivity::class.java).putExtra(EXTRA_UNIT_ID, unitId).putExtra(EXTRA_ENTRY_POINT, entryPoint)
    }
}
