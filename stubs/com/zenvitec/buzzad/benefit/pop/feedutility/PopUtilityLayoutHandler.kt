// Stand-in for the missing rest of the zenvitec ad/reward SDK (the pop screen's utility area), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.feedutility

import android.view.View
import android.view.ViewGroup

/** Makes the view shown in the pop screen's utility area; an app may give its own class (with a Context constructor). */
interface PopUtilityLayoutHandler {
    fun onCreateView(parent: ViewGroup): View
}
