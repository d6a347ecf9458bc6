/*
 * Sends NetworkRequests through the shared Volley queue to a JDK HttpServer on a local port, with
 * ApiUrls pointed at it through the base property. Answers arrive asynchronously, so each test
 * waits with waitFor before asserting. Success and failure are both expected to reach the listener
 * on the main looper. serve bundles the server setup and teardown for the later tests, the last of
 * which expects MainDataLoader to show its TwoButtonDialog.
 */
package com.calsaren.network

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import com.android.volley.Request.Method
import com.android.volley.VolleyError
import com.calsaren.activity.waitFor
import com.calsaren.util.VolleyQueues
import com.calsaren.view.TwoButtonDialog
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class NetworkRequestTest {
    @Test
    fun getCarriesParamsAndAnswersOnTheMainLooper() {
        // Port 0 lets the system pick a free port, which is read back from server.address.port.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/login") { ex ->
            val body = """{"code":"200","query":"${ex.requestURI.rawQuery}"}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            System.setProperty(ApiUrls.BASE_PROPERTY, "http://127.0.0.1:${server.address.port}")
            var answer: JSONObject? = null
            var onMain = false
            val request = NetworkRequest(Method.GET, ApiUrls.getLoginUrl(), object : JsonResponseListener() {
                override fun onResponse(response: JSONObject) {
                    onMain = Looper.myLooper() == Looper.getMainLooper()
                    answer = response
                }

                // Any error fails the test through the thrown AssertionError.
                override fun onError(error: VolleyError) = throw AssertionError(error)
            })
            request.applyParams(hashMapOf("mid" to "m1", "q" to "a b"))
            VolleyQueues.volleyRequestQueue.add(request)
            waitFor { answer != null }
            assertEquals("200", answer!!.getString("code"))
            // GET drops mid and form-encodes the rest into the query string.
            assertEquals("q=a+b", answer.getString("query"))
            assertTrue(onMain)
        } finally {
            System.clearProperty(ApiUrls.BASE_PROPERTY)
            server.stop(0)
        }
    }

    /** Serves the answer at the path on a local port, with the app pointed at it from a device with an ANDROID_ID, while the block runs. */
    private fun serve(path: String, answer: String, block: () -> Unit) {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext(path) { ex ->
            val body = answer.toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            System.setProperty(ApiUrls.BASE_PROPERTY, "http://127.0.0.1:${server.address.port}")
            Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
            block()
        } finally {
            System.clearProperty(ApiUrls.BASE_PROPERTY)
            server.stop(0)
        }
    }

    @Test
    fun anAnswerThatIsNotJsonReachesOnErrorOnTheMainLooper() = serve("/login", "<html>busy</html>") {
        // Null means onError has not run yet, so waitFor can tell a call off the main looper
        // (false) from no call at all.
        var onMain: Boolean? = null
        VolleyQueues.volleyRequestQueue.add(NetworkRequest(Method.GET, ApiUrls.getLoginUrl(), object : JsonResponseListener() {
            override fun onResponse(response: JSONObject) = throw AssertionError(response)
            override fun onError(error: VolleyError) { onMain = Looper.myLooper() == Looper.getMainLooper() }
        }))
        waitFor { onMain != null }
        assertEquals(true, onMain)
    }

    @Test
    fun aStartListTheServerRefusesShowsTheNoNetworkDialog() = serve("/category", """{"code":"500"}""") {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = TwoButtonDialog(activity)
        MainDataLoader(activity).apply { setDialog(dialog); requestAll() }
        waitFor { dialog.isShowing }
        assertTrue(dialog.isShowing)
    }
}
