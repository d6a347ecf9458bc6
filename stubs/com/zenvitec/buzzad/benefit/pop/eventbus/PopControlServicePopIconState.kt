// Stand-in for the missing rest of the zenvitec ad/reward SDK (the pop's bus events), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.eventbus

/** Tells the pop service what its floating icon should do. */
class PopControlServicePopIconState(val state: PopIconState)
