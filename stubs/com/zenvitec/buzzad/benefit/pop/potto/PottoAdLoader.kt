// Stand-in for the missing rest of the zenvitec ad/reward SDK (the potto lottery's ads), not the real SDK: no ad server, so it loads nothing.
package com.zenvitec.buzzad.benefit.pop.potto

class PottoAdLoader(pottoConfig: PottoConfig?)
