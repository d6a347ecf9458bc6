// Stand-in for the missing rest of the zenvitec ad/reward SDK (the pop's remote settings), not the real SDK: no settings server, so the defaults hold.
package com.zenvitec.buzzad.benefit.pop.util

class PopRemoteConfig {
    /** Potto needs the lottery server, which is not here. */
    var pottoAvailable = false

    companion object {
        private val instance = PopRemoteConfig()
        @JvmStatic fun getInstance() = instance
    }
}
