/*
 * Checks the opt-in sheet that OptInAndShowPopActivity shows for a feed unit. Without the overlay
 * permission the sheet shows its permission row, and its cancel button finishes the activity.
 */
package com.zenvitec.buzzad.benefit.pop.optin

import android.view.View
import com.zenvitec.buzzad.benefit.pop.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OptInAndShowPopActivityTest {
    @Test
    fun sheetShowsPermissionRowAndCancelCloses() {
        // getIntent builds the launch intent for unit "feed-unit".
        val intent = OptInAndShowPopActivity.getIntent(RuntimeEnvironment.getApplication(), "feed-unit")
        val activity = Robolectric.buildActivity(OptInAndShowPopActivity::class.java, intent).setup().get()

        // No overlay permission under test, so the sheet asks for it.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.permissionLayout).visibility)
        assertFalse(activity.isFinishing)

        // A tap on cancel alone is enough to finish the sheet.
        activity.findViewById<View>(R.id.cancelButton).performClick()
        assertTrue(activity.isFinishing)
    }
}
