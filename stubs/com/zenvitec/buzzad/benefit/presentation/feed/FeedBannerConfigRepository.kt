// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed's bridge-banner setting), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed

import android.content.Context
import com.zenvitec.buzzad.benefit.presentation.PreferenceHelper

/** Keeps the placement of the banner that bridges the feed to the app, or none. */
class FeedBannerConfigRepository(context: Context) {
    private val prefs = PreferenceHelper.getPrefs(context, "feed_banner_config")

    fun setBannerPlacementId(placementId: String?) {
        prefs.edit().apply { if (placementId == null) remove(KEY_PLACEMENT_ID) else putString(KEY_PLACEMENT_ID, placementId) }.apply()
    }

    private companion object {
        const val KEY_PLACEMENT_ID = "bridge_banner_placement_id"
    }
}
