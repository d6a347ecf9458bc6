// Stand-in for the missing rest of the zenvitec ad/reward SDK (pop internals), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.application

import android.content.Context
import com.zenvitec.buzzad.benefit.pop.restart.StartServiceUseCase

/** Shows the pop: starts its control service. */
class PreloadAndShowPopUseCase(private val context: Context) {
    fun execute() = StartServiceUseCase().execute(context, false)
}

class PopInternalComponent(private val context: Context) {
    fun preloadAndShowPopUseCase() = PreloadAndShowPopUseCase(context.applicationContext)
}

object BuzzAdPopInternal {
    /** Set when the app sets the pop up. */
    @JvmStatic lateinit var component: PopInternalComponent
}
