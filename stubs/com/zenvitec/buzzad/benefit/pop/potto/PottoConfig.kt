// Stand-in for the missing rest of the zenvitec ad/reward SDK (the potto lottery's settings), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.potto

/** The ad unit a potto ticket is earned with. */
class PottoConfig(unitId: String)
