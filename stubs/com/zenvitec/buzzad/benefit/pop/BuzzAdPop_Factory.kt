// Stand-in for the missing rest of the zenvitec ad/reward SDK (pop Dagger factory), not the real SDK.
package com.zenvitec.buzzad.benefit.pop

import android.content.Context
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.optin.BuzzAdPopOptInManager

object BuzzAdPop_Factory {
    @JvmStatic fun newInstance(context: Context, popOptInManager: BuzzAdPopOptInManager, popConfig: PopConfig, popEventTracker: PopEventTracker) =
        BuzzAdPop(context, popOptInManager, popConfig, popEventTracker)
}
