// Stand-in for the missing rest of the zenvitec ad/reward SDK (a feed's base reward), not the real SDK.
package com.zenvitec.buzzad.benefit.core.models

data class BaseReward(val amount: Int)
