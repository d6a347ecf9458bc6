// Stand-in for the missing rest of the zenvitec ad/reward SDK (the opt-in sheet's generated view binding), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.zenvitec.buzzad.benefit.pop.R

/**
 * Unlike a generated view binding, this one has no bind(View) or one-argument inflate, and a
 * missing view fails at !! without naming its ID.
 */
class BzFragmentOptInAndShowPopBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val confirmButton: TextView = rootView.findViewById<TextView>(R.id.confirmButton)!!
    val cancelButton: TextView = rootView.findViewById<TextView>(R.id.cancelButton)!!
    val permissionLayout: View = rootView.findViewById<View>(R.id.permissionLayout)!!
    val permissionLayoutDescription: TextView = rootView.findViewById<TextView>(R.id.permissionLayoutDescription)!!
    val permissionSwitch: CompoundButton = rootView.findViewById<CompoundButton>(R.id.permissionSwitch)!!
    val popIconImage: ImageView = rootView.findViewById<ImageView>(R.id.popIconImage)!!
    val popIconLayout: View = rootView.findViewById<View>(R.id.popIconLayout)!!

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            BzFragmentOptInAndShowPopBinding(inflater.inflate(R.layout.bz_fragment_opt_in_and_show_pop, parent, attachToParent) as LinearLayout)
    }
}
