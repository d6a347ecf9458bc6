// Stand-in for the missing rest of the zenvitec ad/reward SDK (pop scheduler contract), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.scheduler

import android.content.Context

interface Scheduler {
    fun start(context: Context)
    fun stop(context: Context)
}
