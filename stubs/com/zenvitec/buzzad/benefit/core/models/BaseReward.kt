// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed's base reward), not the real SDK.
package com.zenvitec.buzzad.benefit.core.models

/** The points a user gets once for opening the feed. */
data class BaseReward(val amount: Int)
