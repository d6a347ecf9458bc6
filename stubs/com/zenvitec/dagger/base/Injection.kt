// Stand-in for the missing rest of the zenvitec ad/reward SDK (its registry of component providers), not the real SDK.
package com.zenvitec.dagger.base

/** Component providers by SDK name; the SDK puts its own under "BuzzAdBenefit" when it starts. */
object Injection {
    val providerMap: MutableMap<String, Any> = HashMap()
}
