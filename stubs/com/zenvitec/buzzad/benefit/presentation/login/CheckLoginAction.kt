// Stand-in for the missing rest of the zenvitec ad/reward SDK (login check), not the real SDK: no sign-in service,
// so a user who is not logged in is never told anything.
package com.zenvitec.buzzad.benefit.presentation.login

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase

/** Tells the listener at execute() when the user is logged in: the app has set a user profile with a user id. */
class CheckLoginAction(private val listener: OnLoggedInListener) {
    fun execute() {
        if (BuzzAdBenefitBase.getInstance().core.userProfile?.userId != null) listener.onLoggedIn()
    }
}
