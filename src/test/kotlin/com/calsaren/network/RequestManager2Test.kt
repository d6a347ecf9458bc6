/*
 * Runs RequestManager2 and JjimManager against a StubBackend loaded from the sample data, with a
 * new backend for each test. Before each test the base property points at the backend, an
 * ANDROID_ID is set and a member is saved in GlobalSettings. After each test the property is
 * cleared and the backend stopped. Answer collects one response, and likedOnServer asks the
 * jjimList endpoint with the saved member's params and returns its did_list as JSON text.
 */
package com.calsaren.network

import android.os.Looper
import android.provider.Settings
import com.android.volley.VolleyError
import com.calsaren.activity.waitFor
import com.calsaren.global.GlobalApplication
import com.calsaren.global.GlobalSettings
import com.calsaren.util.JjimManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubBackend
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class RequestManager2Test {
    private lateinit var backend: StubBackend

    @Before
    fun startBackend() {
        backend = StubBackend.start(StubBackend.loadData(Paths.get(StubBackend.SAMPLE_DATA)))
        System.setProperty(ApiUrls.BASE_PROPERTY, backend.baseUrl())
        // A device always has an ANDROID_ID; every request's params carry its hash.
        Settings.Secure.putString(GlobalApplication.getContext().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        GlobalSettings.saveMember(mapOf("mid" to "demo", "encoded_mid" to "ZGVtbw==", "token_authkey" to "tk-demo"))
    }

    @After
    fun stopBackend() {
        System.clearProperty(ApiUrls.BASE_PROPERTY)
        backend.stop()
    }

    /** Collects one answer and notes whether it came on the main looper. */
    private class Answer : ApiResponse() {
        var json: JSONObject? = null
        var onMain = false
        override fun onResponse(response: JSONObject) {
            onMain = Looper.myLooper() == Looper.getMainLooper()
            json = response
        }
        /**
         * Any error fails the test, so a refused request surfaces as an AssertionError.
         */
        override fun onError(error: VolleyError) = throw AssertionError(error)
    }

    private fun await(answer: Answer): JSONObject {
        waitFor { answer.json != null }
        return answer.json!!
    }

    /**
     * The params come from the same GlobalSettings getters the member was saved through, so they
     * carry the member saved in startBackend.
     */
    private fun likedOnServer(): String {
        val answer = Answer()
        val params = hashMapOf("mid" to GlobalSettings.getMid(), "encoded_mid" to GlobalSettings.getEncodedMid(),
            "token_authkey" to GlobalSettings.getTokenAuthKey())
        RequestManager2.request(ApiUrls.jjimList(), params, answer, GlobalApplication.getContext())
        val json = await(answer)
        assertTrue(answer.onMain)
        assertEquals("200", json.getString("code"))
        // JSONArray.toString gives compact JSON with the strings quoted, which is the form the
        // tests compare, for example ["2001","3002"].
        return json.getJSONArray("did_list").toString()
    }

    @Test
    fun requestReachesTheServerWithTheMembersParamsAndAnswersOnTheMainLooper() {
        assertEquals("[\"2001\",\"3002\"]", likedOnServer())
    }

    @Test
    fun aLikeThroughJjimManagerIsKeptByTheServerAndLocally() {
        val answer = Answer()
        JjimManager.requestAddDid(GlobalApplication.getContext(), "1001", answer)
        assertEquals("200", await(answer).getString("code"))
        assertTrue(JjimManager.isContainsDid("1001"))
        // Matching with the quotes included keeps 1001 from matching a longer id that merely
        // contains it.
        assertTrue(likedOnServer().contains("\"1001\""))
    }
}
