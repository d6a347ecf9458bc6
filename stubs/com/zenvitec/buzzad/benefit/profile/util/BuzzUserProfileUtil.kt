// Stand-in for the missing rest of the zenvitec ad/reward SDK (user profile checks), not the real SDK.
package com.zenvitec.buzzad.benefit.profile.util

/** Whether the SDK should ask the user for more profile data; this stand-in keeps no gender or birth year, so it always should. */
class BuzzUserProfileUtil {
    fun needMoreInformation(): Boolean = true
}
