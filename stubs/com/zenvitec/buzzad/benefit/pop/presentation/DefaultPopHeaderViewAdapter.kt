// Stand-in for the missing rest of the zenvitec ad/reward SDK (the pop feed's header), not the real SDK: the header's views are missing; it holds what the component injects.
package com.zenvitec.buzzad.benefit.pop.presentation

import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.util.PopRemoteConfig

class DefaultPopHeaderViewAdapter {
    var popConfig: PopConfig? = null
    var popRemoteConfig: PopRemoteConfig? = null
}
