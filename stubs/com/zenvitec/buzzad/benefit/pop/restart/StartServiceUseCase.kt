// Stand-in for the missing rest of the zenvitec ad/reward SDK (pop restart), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.restart

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.pop.PopConfig

/** Starts the pop's control service again: the host app's service class that its pop config names. */
class StartServiceUseCase {
    fun execute(context: Context, isRestart: Boolean) {
        val serviceClass = BuzzAdBenefitBase.getInstance().config.getUnitConfig(PopConfig::class.java)?.popControlServiceClass ?: return
        ContextCompat.startForegroundService(context, Intent(context, serviceClass).putExtra("is_restart", isRestart))
    }
}
