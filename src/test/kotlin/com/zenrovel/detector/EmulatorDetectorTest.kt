/*
 * Feeds EmulatorDetector.detectFromData JSON that holds a version plus lists of file paths under
 * value, and checks the JSON it passes to its callback together with the version. Each listed file
 * maps to whether it exists. Each driver path maps to its text, or to none. The callback arrives
 * asynchronously, so tests poll for it. Data without the version and lists never produces a
 * callback.
 */
package com.zenrovel.detector

import android.os.Looper
import com.calsaren.activity.waitFor
import org.robolectric.RuntimeEnvironment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EmulatorDetectorTest {
    /**
     * Gives each test a fresh temporary folder that is deleted afterwards, so real and missing
     * paths can be made on demand.
     */
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun detectsListedFilesAndReportsVersion() {
        // A file that is created and a path in the same folder that never is give one true and one
        // false result.
        val present = folder.newFile("qemu_pipe").absolutePath
        val absent = folder.root.absolutePath + "/goldfish"
        val data = JSONObject().put("version", "v3").put(
            "value", JSONObject().put("files", org.json.JSONArray().put(present).put(absent))
                .put("qemuDrivers", org.json.JSONArray().put(absent))
        ).toString()
        var got: Pair<String, String>? = null

        // The callback receives the version as first and the result JSON as second.
        EmulatorDetector.detectFromData(RuntimeEnvironment.getApplication(), data) { v, r -> got = v to r }
        waitFor { got != null }

        assertEquals("v3", got!!.first)
        val result = JSONObject(got.second)
        assertEquals(true, result.getJSONObject("detectFiles").getBoolean(present))
        assertEquals(false, result.getJSONObject("detectFiles").getBoolean(absent))
        // A driver path that does not exist reads as none.
        assertEquals("none", result.getJSONObject("detectQemuDrivers").getString(absent))
    }

    @Test
    fun malformedDataNeverCallsBack() {
        var got: String? = null
        EmulatorDetector.detectFromData(RuntimeEnvironment.getApplication(), "{\"value\":{}}") { _, r -> got = r }
        // Drains the main looper once; if the callback has not run by then, the test treats it as
        // never running.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(got)
    }

    @Test
    fun aDriverFileReportsItsTextAndAnEmptyOneNone() {
        val driver = folder.newFile("drivers").apply { writeText("goldfish\n") }.absolutePath
        val empty = folder.newFile("empty").absolutePath
        val data = JSONObject().put("version", "v3").put(
            "value", JSONObject().put("qemuDrivers", org.json.JSONArray().put(driver).put(empty))
        ).toString()
        var got: String? = null

        EmulatorDetector.detectFromData(RuntimeEnvironment.getApplication(), data) { _, r -> got = r }
        waitFor { got != null }

        val drivers = JSONObject(got!!).getJSONObject("detectQemuDrivers")
        // Driver text is returned exactly as read, trailing newline included, while an empty file
        // gives none.
        assertEquals("goldfish\n", drivers.getString(driver))
        assertEquals("none", drivers.getString(empty))
    }
}
