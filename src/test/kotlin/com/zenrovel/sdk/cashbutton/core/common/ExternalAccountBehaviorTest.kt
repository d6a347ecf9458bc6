/*
 * Robolectric tests of ExternalAccountBehavior.checkExternalAccount, which answers through a
 * Boolean callback collected in results. Each test sets CashButtonSetting fields and the stored
 * access token. reset clears them after every test, so the shared singletons do not carry state
 * from one test to the next. The cases cover four situations: no login type, an auth-code entry
 * whose server cannot be reached, ready account data, and an entry with nothing in it.
 */
package com.zenrovel.sdk.cashbutton.core.common

import android.app.Activity
import com.zenrovel.sdk.cashbutton.CashButtonSetting
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.entity.LoginType
import com.zenrovel.sdk.cashbutton.core.entity.cashmore.ZenrovelAccountData
import com.zenrovel.sdk.cashbutton.core.entity.cashmore.ZenrovelAppData
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ExternalAccountBehaviorTest {
    /**
     * Built when the test instance is constructed, so each test method gets its own started
     * activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val results = mutableListOf<Boolean>()

    /**
     * Puts the process-wide settings back to empty values. Without this, a login type, app ID or
     * token set by one test would leak into the next.
     */
    @After
    fun reset() {
        CashButtonSetting.loginType = null
        CashButtonSetting.externalAppData = ZenrovelAppData()
        CashButtonSetting.appID = ""
        PrefRepository.Account.accessToken = ""
    }

    @Test
    fun onlyOutsideAccountLoginsAreCheckedAndAnAuthCodeLoginFailsOffline() {
        // With loginType still null, the check passes straight through with true.
        ExternalAccountBehavior.checkExternalAccount(activity) { results.add(it) }
        CashButtonSetting.loginType = LoginType.LOGIN_TYPE1
        CashButtonSetting.externalAppData = ZenrovelAppData(ZenrovelAppData.EntryPoint.AUTH_CODE, authCode = "code")
        // The auth-code entry needs the server. Offline, the check answers false and shows an
        // "offline" toast.
        ExternalAccountBehavior.checkExternalAccount(activity) { results.add(it) }

        assertEquals(listOf(true, false), results)
        assertEquals("offline", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun readyAccountDataLogsInWithoutTheServerAndNoEntryAsksForLogin() {
        CashButtonSetting.loginType = LoginType.LOGIN_TYPE1
        CashButtonSetting.externalAppData = ZenrovelAppData(
            accountData = ZenrovelAccountData("Shop", "token", "app-1", "secret")
        )
        // Account data that is already present is used directly: the app ID and access token are
        // copied from it and the callback gets true, with no server call.
        ExternalAccountBehavior.checkExternalAccount(activity) { results.add(it) }
        assertEquals(listOf(true), results)
        assertEquals("app-1", CashButtonSetting.appID)
        assertEquals("token", PrefRepository.Account.accessToken)

        CashButtonSetting.externalAppData = ZenrovelAppData()
        // Marks the session as logged out, so the empty entry leads to the login dialog.
        AppConstants.Account.isLogin = false
        ExternalAccountBehavior.checkExternalAccount(activity) { results.add(it) }
        // No new result is added: a dialog is shown instead, so results still holds the single
        // true from before.
        assertEquals(listOf(true), results)
        assertNotNull(ShadowDialog.getLatestDialog())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
