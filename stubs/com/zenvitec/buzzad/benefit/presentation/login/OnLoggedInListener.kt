// Stand-in for the missing rest of the zenvitec ad/reward SDK (the login check), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.login

fun interface OnLoggedInListener {
    fun onLoggedIn()
}
