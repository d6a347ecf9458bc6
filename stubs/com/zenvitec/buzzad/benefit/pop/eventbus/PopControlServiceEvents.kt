// Stand-in for the missing rest of the zenvitec ad/reward SDK (the pop service's bus events), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.eventbus

/** Published when the pop service has handled a start; false when it could not start and stopped. */
class PopControlServiceOnStartCommandEvent @JvmOverloads constructor(val isStarted: Boolean = true)

/** Asks the running pop service to post its notification again. */
class PopControlServiceShowNotification
