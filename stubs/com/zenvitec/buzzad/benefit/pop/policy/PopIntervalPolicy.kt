// Stand-in for the missing rest of the zenvitec ad/reward SDK (how often the pop may show), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.policy

import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.util.PopRemoteConfig

/** Built with the pop's store and settings; the SDK's interval rules are missing, so it sets no limit. */
class PopIntervalPolicy(private val dataStore: DataStore, private val popRemoteConfig: PopRemoteConfig, private val popConfig: PopConfig)
