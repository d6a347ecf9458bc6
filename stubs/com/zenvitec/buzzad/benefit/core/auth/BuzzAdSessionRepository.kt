// Stand-in for the missing rest of the zenvitec ad/reward SDK (its session store), not the real SDK.
package com.zenvitec.buzzad.benefit.core.auth

import com.zenvitec.buzzad.benefit.core.models.UserProfile

open class BuzzAdSessionRepository(var userProfile: UserProfile? = null)
