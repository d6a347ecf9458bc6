// Stand-in for the missing rest of the zenvitec ad/reward SDK (login check), not the real SDK: no sign-in service,
// so a user who is not logged in is never told anything.
package com.zenvitec.buzzad.benefit.presentation.login

/** Tells the listener when [isLoggedIn] holds at execute(). */
class CheckLoginAction(private val isLoggedIn: () -> Boolean, private val listener: OnLoggedInListener) {
    fun execute() {
        if (isLoggedIn()) listener.onLoggedIn()
    }
}
