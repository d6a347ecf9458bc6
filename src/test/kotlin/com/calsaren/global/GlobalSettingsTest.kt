/*
 * Checks GlobalApplication startup and GlobalSettings persistence under Robolectric. Values are
 * written through setters or fields, then read back both from the global_settings preferences file
 * and through the getters. The login member is set from a map, checked through several getters,
 * and removed with clearLoginInfo.
 */
package com.calsaren.global

import android.content.Context
import com.calsaren.util.VolleyQueues
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GlobalSettingsTest {
    @Test
    fun applicationStartsTheSharedServices() {
        assertTrue(RuntimeEnvironment.getApplication() is GlobalApplication)
        assertTrue(GlobalApplication.getContext() === GlobalApplication.appContext)
        // Reading the shared Volley queue is the whole check: the test fails only if building it
        // throws.
        VolleyQueues.volleyRequestQueue
    }

    @Test
    fun settingsAreStoredAndReadBackUnderEachName() {
        // The comparison is simply true, and both top-button getters are expected to read it back
        // as true.
        GlobalSettings.setShowTopButton("Y" == "Y")
        GlobalSettings.setPushAllowed(false)
        // The run count starts at 0 here, so this leaves it at 1.
        GlobalSettings.setRunCount(GlobalSettings.getRunCount() + 1)
        GlobalSettings.setAreaName("10", "Seoul")
        // A null area name reads back as an empty string.
        GlobalSettings.setAreaName("20", null)
        GlobalSettings.LAST_ROULETTE_CHECK = 1234L

        // A fresh read of the preferences file sees what was set.
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("global_settings", Context.MODE_PRIVATE)
        assertFalse(prefs.getBoolean("pushAllowed", true))
        assertTrue(GlobalSettings.isMoveTopEnabled() && GlobalSettings.isTopButtonEnabled())
        assertFalse(GlobalSettings.isPushEnabled())
        assertEquals(1, GlobalSettings.getRunCount())
        assertEquals("Seoul", GlobalSettings.getAreaName("10"))
        assertEquals("", GlobalSettings.getAreaName("20"))
        assertEquals(1234L, GlobalSettings.LAST_ROULETTE_CHECK)
        // LAST_ROULETTE_ON was never set and reads -1.
        assertEquals(-1L, GlobalSettings.LAST_ROULETTE_ON)
    }

    @Test
    fun loginMemberIsKeptUntilCleared() {
        // No member has been set yet, so nobody is logged in.
        assertFalse(GlobalSettings.isLoggedIn())
        GlobalSettings.setLoginMember(mapOf("mid" to "m1", "encoded_mid" to "ZW0x", "token_authkey" to "k"))
        assertTrue(GlobalSettings.isLoggedIn())
        assertEquals("ZW0x", GlobalSettings.getEncodedMid())
        assertEquals("k", GlobalSettings.TOKEN_AUTHKEY)
        GlobalSettings.clearLoginInfo()
        assertFalse(GlobalSettings.isLogin())
        assertEquals("", GlobalSettings.getTokenAuthKey())
    }
}
