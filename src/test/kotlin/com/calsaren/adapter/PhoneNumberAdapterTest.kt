/*
 * Tests PhoneNumberAdapter, a list of fixed phone prefixes that passes a clicked row's number to
 * OnPhoneSelectedListener. Without a header there are six entries, and position 1 is "011". A
 * non-blank header adds a seventh entry at position 0, which shows the top icon; the number rows
 * hide it.
 */
package com.calsaren.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.CalsaRen.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PhoneNumberAdapterTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun clickOnARowHandsItsNumberToTheListener() {
        var selected: String? = null
        val adapter = PhoneNumberAdapter(context, object : PhoneNumberAdapter.OnPhoneSelectedListener {
            override fun onPhoneSelected(phoneNumberWithDash: String?) {
                selected = phoneNumberWithDash
            }
        })
        // With no header, position 1 is "011", and the click must hand over exactly the text the
        // row shows.
        val row = adapter.getView(1, null, FrameLayout(context))
        assertEquals("011", row.findViewById<TextView>(R.id.tv_phone_number).text.toString())
        row.performClick()
        assertEquals("011", selected)
    }

    @Test
    fun aNonBlankHeaderTakesRowZeroAndShiftsTheNumbers() {
        val adapter = PhoneNumberAdapter(context, null)
        // A header made only of spaces is ignored, so the count stays at six.
        adapter.setHeader(" ")
        assertEquals(6, adapter.count)
        // A real header shifts every number down by one, so "010" moves to position 1.
        adapter.setHeader("선택")
        assertEquals(7, adapter.count)
        assertEquals("선택", adapter.getItem(0))
        assertEquals("010", adapter.getItem(1))
        val header = adapter.getView(0, null, FrameLayout(context))
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.v_top_icon).visibility)
        // Reusing the header view as convertView for row 1 shows that binding sets the icon back
        // to GONE.
        assertEquals(View.GONE, adapter.getView(1, header, FrameLayout(context)).findViewById<View>(R.id.v_top_icon).visibility)
    }
}
