// Stand-in for the missing rest of the zenvitec ad/reward SDK (the pop's bus events), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.eventbus

/** Asks the pop screen to close. */
class PopContentActivityFinish
