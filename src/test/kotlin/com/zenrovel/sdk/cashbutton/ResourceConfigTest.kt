/*
 * Tests the cash-button ResourceConfig entry point and nearby settings. init logs under the
 * CashButton tag and pushes a ResourceEntity to the listener. The intent getters report a failure
 * and return null unless the button is on, the account is logged in and a context is given; then
 * they build LandingActivity intents whose action names the feature. Certain FlowerEventObserver
 * events push fresh entities until unRegisterEventObserver is called. Other cases cover the
 * button-only InitConfig screen behaviour and the three media ids that BenefitBehavior requires.
 * The settings involved are global, so each test sets every value it reads.
 */
package com.zenrovel.sdk.cashbutton

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.zenrovel.cashbutton.product.button.config.InitConfig
import com.zenrovel.sdk.cashbutton.builder.InitBuilder
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.AppDataStore
import com.zenrovel.sdk.cashbutton.core.common.LandingHelper
import com.zenrovel.sdk.cashbutton.core.flow.FlowerAction
import com.zenrovel.sdk.cashbutton.core.flow.FlowerEventObserver
import com.zenrovel.sdk.cashbutton.core.proxy.CashScreenProxy
import com.zenrovel.sdk.cashbutton.core.zenvitec.BenefitBehavior
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.launcher.entity.ResourceEntity
import com.zenrovel.sdk.cashbutton.ui.common.landing.LandingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ResourceConfigTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun intentsNeedInitAndLoginAndOpenTheLandingForEachAction() {
        val failures = mutableListOf<String>()
        ResourceConfig.init(app, object : ResourceConfig.IResourceListener {
            override fun onUpdate(entity: ResourceEntity) = Unit
            override fun onFailure(message: String) { failures.add(message) }
        })
        // The logged message must match this text exactly.
        assertTrue(ShadowLog.getLogsForTag("CashButton").any { it.msg == "Vendor#ResourceConfig -> init }" })
        // Each failure path is hit once, in order: button off, then logged out, then a null
        // context. These give the three messages asserted below.
        CashButtonSetting.cashButtonStatus = false
        AppConstants.Account.isLogin = false
        assertNull(ResourceConfig.getButttonIntent(app))
        CashButtonSetting.cashButtonStatus = true
        assertNull(ResourceConfig.getTicketIntent(app))
        assertNull(ResourceConfig.getButttonIntent(null))
        assertEquals(listOf("Check CashButton Initialized!", "Check CashButton Login!", "Context is null"), failures)

        AppConstants.Account.isLogin = true
        val button = ResourceConfig.getButttonIntent(app)!!
        // Both getters open LandingActivity and differ only in the action.
        assertEquals(LandingActivity::class.java.name, button.component!!.className)
        assertEquals(LandingHelper.Broadcaster.LANDING_LAUNCHED_CASH_BUTTON, button.action)
        assertEquals(LandingHelper.Broadcaster.LANDING_LAUNCHED_CASH_ROULETTE, ResourceConfig.getTicketIntent(app)!!.action)
        // Unregisters so that the observer from this init gets no events in later tests.
        ResourceConfig.unRegisterEventObserver()
    }

    @Test
    fun resourcesArePushedAtInitAndOnBalanceEventsUntilUnregistered() {
        val coins = mutableListOf<String>()
        // Login is not verified at init, so the coin shows as "-". The ticket count is 2 + 3 = 5,
        // taken from the two receivable counts.
        CashButtonSetting.inspecting = false
        CashButtonSetting.loginVerified = false
        AppDataStore.Coin.balance = 12000
        AppDataStore.TicketCondition.receivableCount = 2
        AppDataStore.RvTicketCondition.receivableCount = 3
        ResourceConfig.init(app, object : ResourceConfig.IResourceListener {
            override fun onUpdate(entity: ResourceEntity) { coins.add("${entity.coin}/${entity.ticket}") }
            override fun onFailure(message: String) = Unit
        })
        CashButtonSetting.loginVerified = true
        FlowerEventObserver.notify(FlowerAction.ACTION_NAME_COIN_UPDATE)
        // FORBIDDEN adds no entry. Once inspecting is set, TICKET_CONDITION shows the inspection
        // label. After unregistering, CASH_UPDATE adds nothing.
        FlowerEventObserver.notify(FlowerAction.ACTION_NAME_FORBIDDEN)
        CashButtonSetting.inspecting = true
        FlowerEventObserver.notify(FlowerAction.ACTION_NAME_TICKET_CONDITION)
        ResourceConfig.unRegisterEventObserver()
        FlowerEventObserver.notify(FlowerAction.ACTION_NAME_CASH_UPDATE)

        // 12000 is shown with a grouping comma.
        assertEquals(listOf("-/5", "12,000/5", "점검중/5"), coins)
    }

    @Test
    fun buttonOnlyInitKeepsTheScreenOffButStoresTheChoice() {
        val behavior = InitConfig(InitBuilder.Builder(app)).cashScreenBehavior
        var initialized = false
        behavior.initialize(app, "") { initialized = true }
        // The stored choice shows up as screenAllow, while isOn stays false in this setup.
        behavior.setOn(true)

        assertTrue(initialized)
        assertFalse(behavior.isOn())
        assertTrue(CashScreenProxy.instance(app).screenAllow)
        // 250 is rendered as "1,000", formatted with a comma.
        assertEquals("1,000", CashScreenProxy.instance(app).getRewardExchangeCashToString(250))
    }

    @Test
    fun benefitNeedsTheFlagAndAllThreeMediaIds() {
        // With the flag on and two of the three ids set, the empty shopping id keeps benefit off;
        // setting it turns benefit on.
        PrefRepository.BuzzBenefit.use = true
        PrefRepository.App.nativeMID = "n"
        PrefRepository.App.feedContentMID = "c"
        PrefRepository.App.feedShoppingMID = ""
        assertFalse(BenefitBehavior.useBenefit)
        PrefRepository.App.feedShoppingMID = "s"
        assertTrue(BenefitBehavior.useBenefit)
    }
}
