// Stand-in for the missing rest of the zenvitec ad/reward SDK (an ad network's rendered ad), not the real SDK.
package com.zenvitec.adnadloader

import android.view.View

/** An ad that an ad network's SDK has rendered into a view. */
interface SdkRenderer {
    val view: View
    fun destroy()
}
