/*
 * Checks TwoButtonDialog's texts and its yes button. With a listener set, yes runs that listener
 * and leaves the host activity running. With none set, yes dismisses the dialog and finishes the
 * host.
 */
package com.calsaren.view

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.CalsaRen.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TwoButtonDialogTest {
    @Test
    fun dialogShowsItsTextsAndYesCallsItsListener() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = TwoButtonDialog(activity)
        var clicked = false
        dialog.setTitleText("Delete?")
        // A null subtitle makes the subtitle view GONE instead of showing empty text.
        dialog.setSubtitleText(null)
        dialog.setYesButton("Delete") { clicked = true }
        dialog.show()

        assertEquals("Delete?", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tv_subtitle).visibility)
        assertEquals("Delete", dialog.findViewById<TextView>(R.id.btn_yes).text.toString())
        dialog.findViewById<View>(R.id.btn_yes).performClick()
        assertTrue(clicked)
        // A custom yes action replaces the default, so the host is not finished.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun defaultYesClosesTheDialogAndFinishesTheHostScreen() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = TwoButtonDialog(activity)
        dialog.show()

        // setYesButton was never called, so the default yes action runs.
        dialog.findViewById<View>(R.id.btn_yes).performClick()

        assertFalse(dialog.isShowing)
        assertTrue(activity.isFinishing)
    }
}
