// Stand-in for the missing rest of the zenvitec ad/reward SDK (the actions run when the feed opens), not the real SDK.
package com.zenvitec.buzzad.benefit.core.extauth

import android.content.Context
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.login.CheckLoginAction
import com.zenvitec.buzzad.benefit.presentation.login.OnLoggedInListener

/** Makes a unit's feed-open actions; the login check passes once the app has set a user profile with a user id. */
open class FeedOpenActionFactory {
    open fun with(context: Context, unitId: String): FeedOpenAction = FeedOpenAction(unitId)

    open class FeedOpenAction(val unitId: String) {
        open fun getCheckLoginAction(listener: OnLoggedInListener): CheckLoginAction =
            CheckLoginAction({ BuzzAdBenefitBase.getInstance().core.userProfile?.userId != null }, listener)
    }
}
