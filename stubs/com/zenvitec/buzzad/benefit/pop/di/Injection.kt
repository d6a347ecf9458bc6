// Stand-in for the missing rest of the zenvitec ad/reward SDK (the pop's object holders), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.di

/** What the pop keeps for the whole run: the objects each pop unit captured. */
object Injection {
    @JvmStatic val popObjectsHolder = PopObjectHolder()
}
