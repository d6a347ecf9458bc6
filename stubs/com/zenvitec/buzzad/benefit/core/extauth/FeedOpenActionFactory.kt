// Stand-in for the missing rest of the zenvitec ad/reward SDK (the actions run when the feed opens), not the real SDK.
package com.zenvitec.buzzad.benefit.core.extauth

import android.content.Context
import com.zenvitec.buzzad.benefit.presentation.login.CheckLoginAction
import com.zenvitec.buzzad.benefit.presentation.login.OnLoggedInListener

/** Makes a unit's feed-open actions: the login check. */
class FeedOpenActionFactory {
    fun with(context: Context, unitId: String) = FeedOpenAction()

    class FeedOpenAction {
        fun getCheckLoginAction(listener: OnLoggedInListener) = CheckLoginAction(listener)
    }
}
