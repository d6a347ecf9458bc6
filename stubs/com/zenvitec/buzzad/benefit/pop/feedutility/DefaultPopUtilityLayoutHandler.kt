// Stand-in for the missing rest of the zenvitec ad/reward SDK (the pop screen's utility area), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.feedutility

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenvitec.buzzad.benefit.pop.databinding.BzViewUtilityLayoutBinding

/** The SDK's utility items are missing, so the area shows the empty utility layout. */
open class DefaultPopUtilityLayoutHandler(private val context: Context) : PopUtilityLayoutHandler {
    override fun onCreateView(parent: ViewGroup): View = BzViewUtilityLayoutBinding.inflate(LayoutInflater.from(context), parent, false).root
}
