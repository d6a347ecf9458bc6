// Stand-in for the missing rest of the zenvitec ad/reward SDK (unit registry), not the real SDK.
package com.zenvitec.buzzad.benefit.core.unit

/** The ad units the app registered, by id. */
class UnitManager {
    private val units = linkedSetOf<String>()
    fun register(unitId: String) { units.add(unitId) }
    fun isRegistered(unitId: String) = unitId in units
}
