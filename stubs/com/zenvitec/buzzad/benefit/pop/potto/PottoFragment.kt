// Stand-in for the missing rest of the zenvitec ad/reward SDK (the potto lottery screen), not the real SDK: its views are missing; it holds what the component injects.
package com.zenvitec.buzzad.benefit.pop.potto

import androidx.fragment.app.Fragment
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.dagger.base.ViewModelFactory

class PottoFragment : Fragment() {
    var popEventTracker: PopEventTracker? = null
    var viewModelFactory: ViewModelFactory? = null
}
