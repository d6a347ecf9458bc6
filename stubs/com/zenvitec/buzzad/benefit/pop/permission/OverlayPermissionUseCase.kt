// Stand-in for the missing rest of the zenvitec ad/reward SDK (the pop's overlay permission check), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.permission

import android.content.Context
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker

class OverlayPermissionUseCase(private val popEventTracker: PopEventTracker) {
    companion object {
        @JvmStatic fun hasPermission(context: Context): Boolean = BuzzAdPop.hasPermission(context)
    }
}
