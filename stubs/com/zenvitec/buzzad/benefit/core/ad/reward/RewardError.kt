// Stand-in for the missing rest of the zenvitec ad/reward SDK (reward error), not the real SDK.
package com.zenvitec.buzzad.benefit.core.ad.reward

class RewardError(message: String) : Exception(message)
