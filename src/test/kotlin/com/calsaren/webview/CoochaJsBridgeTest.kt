/*
 * Drives CoochaJsBridge and the two script timers against ScriptHost, an activity that records
 * each ScriptListener call as a string. The bridge forwards page calls to the host when the
 * context implements ScriptListener. verifySuccess and verifyFail both end the screen, but only
 * verifySuccess sets an OK result. CookieCheckTimer calls checkCookie repeatedly until its limit
 * and then calls timeout. ScriptTimer can be cancelled before it fires and started again
 * afterwards. All timing is driven by advancing the main looper's clock.
 */
package com.calsaren.webview

import android.app.Activity
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CoochaJsBridgeTest {
    /** A screen that runs shop scripts, as the in-app browser does. */
    class ScriptHost : Activity(), ScriptListener {
        /**
         * Calls are stored in arrival order, each as its name plus any argument, so tests can
         * compare whole sequences at once.
         */
        val calls = ArrayList<String>()
        override fun error(messageType: Int) { calls.add("error $messageType") }
        override fun next() { calls.add("next") }
        override fun sendOutLink(address: String?) { calls.add("link $address") }
        override fun sendResult() { calls.add("sendResult") }
        override fun setIsBankbook(isBankbook: Boolean) { calls.add("bankbook $isBankbook") }
        override fun setResult(data: String?) { calls.add("result $data") }
        override fun startAppLogin() { calls.add("login") }
        override fun success() { calls.add("success") }
        override fun checkCookie() { calls.add("cookie") }
        override fun timeout() { calls.add("timeout") }
    }

    @Test
    fun pageCallsReachTheHostScreen() {
        val host = Robolectric.buildActivity(ScriptHost::class.java).setup().get()
        val bridge = CoochaJsBridge(host)
        bridge.next()
        bridge.error(3)
        bridge.sendOutLink("http://127.0.0.1/deal/1001")
        bridge.setResult("{\"ok\":1}")
        assertEquals(listOf("next", "error 3", "link http://127.0.0.1/deal/1001", "result {\"ok\":1}"), host.calls)
        // a context that is no such screen gets nothing and does not fail
        CoochaJsBridge(null).next()
    }

    @Test
    fun verifySuccessReturnsThePhoneWhenNoAuthKeyAndVerifyFailOnlyFinishes() {
        val host = Robolectric.buildActivity(ScriptHost::class.java).setup().get()
        // With an empty third argument, the phone number comes back as the name_verify_auth_code
        // extra with RESULT_OK.
        CoochaJsBridge(host).verifySuccess("Kim", "01012345678", "")
        assertTrue(host.isFinishing)
        val data = shadowOf(host).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(host).resultCode)
        assertEquals("01012345678", data.getStringExtra("name_verify_auth_code"))

        val other = Robolectric.buildActivity(ScriptHost::class.java).setup().get()
        // verifyFail finishes the screen without setting any result intent.
        CoochaJsBridge(other).verifyFail(null)
        assertTrue(other.isFinishing)
        assertNull(shadowOf(other).resultIntent)
    }

    @Test
    fun timersPollCookiesThenTimeOut() {
        val host = Robolectric.buildActivity(ScriptHost::class.java).setup().get()
        // Limit of 1200 ms. Advancing 2000 ms lets at least two cookie checks run, and timeout
        // must be the last call.
        CookieCheckTimer.start(host, 1200)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertTrue(host.calls.count { it == "cookie" } >= 2)
        assertEquals("timeout", host.calls.last())

        host.calls.clear()
        ScriptTimer.start(host, 1000)
        // Cancelled before its 1000 ms pass, the timer records nothing. A fresh start afterwards
        // fires timeout exactly once.
        ScriptTimer.cancel()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertEquals(emptyList<String>(), host.calls)
        ScriptTimer.start(host, 1000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertEquals(listOf("timeout"), host.calls)
    }
}
