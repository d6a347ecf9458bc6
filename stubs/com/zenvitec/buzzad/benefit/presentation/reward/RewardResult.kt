// Stand-in for the missing rest of the zenvitec ad/reward SDK (reward result), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.reward

enum class RewardResult { SUCCESS, ALREADY_PARTICIPATED, BAD_REQUEST, NETWORK_ERROR, UNKNOWN_ERROR }
