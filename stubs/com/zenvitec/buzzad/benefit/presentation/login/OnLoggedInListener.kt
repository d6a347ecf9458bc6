// Stand-in for the missing rest of the zenvitec ad/reward SDK (login callback), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.login

/** Told once the user is logged in. */
fun interface OnLoggedInListener {
    fun onLoggedIn()
}
