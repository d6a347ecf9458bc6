// Stand-in for the missing rest of the zenvitec ad/reward SDK (the opt-in sheet's fragment provider), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.optin

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zenvitec.buzzresource.bottomsheet.BottomSheetFragmentProvider

class OptInAndShowPopBottomSheetFragmentProvider : BottomSheetFragmentProvider {
    override fun createFragment(arguments: Bundle?): Fragment = OptInAndShowPopFragment.newInstance().also { it.arguments = arguments }
}
