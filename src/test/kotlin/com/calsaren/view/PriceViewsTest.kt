/*
 * Exercises how PriceEditText reformats text as it is set. Also checks which digit, percent and
 * free images PercentImageLayout shows for a discount rate given either as a string or as an int,
 * and that it hides itself for a rate that is not a whole number.
 */
package com.calsaren.view

import android.view.View
import android.widget.ImageView
import org.robolectric.RuntimeEnvironment
import com.CalsaRen.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class PriceViewsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun priceEditTextGroupsDigitsAndResetsBadInput() {
        val edit = PriceEditText(context, null)
        edit.setText("1234567")
        assertEquals("1,234,567", edit.text.toString())
        // Seven digits gain two commas: "1,234,567" is 9 characters long, and the cursor is placed
        // at its end.
        assertEquals(9, edit.selectionStart)
        // Input holding a non-digit is replaced by 0, while empty text stays empty rather than
        // becoming 0.
        edit.setText("12a")
        assertEquals("0", edit.text.toString())
        edit.setText("")
        assertEquals("", edit.text.toString())
    }

    @Test
    fun priceEditTextKeepsATypedPriceUnderAGermanLocale() {
        val saved = Locale.getDefault()
        // The German locale groups digits with a period, yet the field must still use commas. The
        // original locale is restored in finally so that later tests are unaffected.
        Locale.setDefault(Locale.GERMANY)
        try {
            val edit = PriceEditText(context, null)
            edit.setText("12345")
            assertEquals("12,345", edit.text.toString())
        } finally {
            Locale.setDefault(saved)
        }
    }

    @Test
    fun percentImageLayoutShowsDigitsPercentOrFree() {
        val layout = PercentImageLayout(context, null)
        // A view counts as shown only when it is VISIBLE; GONE and INVISIBLE both count as hidden.
        fun shown(id: Int) = layout.findViewById<ImageView>(id).visibility == View.VISIBLE
        // With 35, both digit images and the percent image show. With 7, the first digit image is
        // hidden. With 100, only the free image shows.
        layout.setDiscountRate("35")
        assertEquals(listOf(true, true, true, false),
            listOf(shown(R.id.iv_discount_view_one), shown(R.id.iv_discount_view_two), shown(R.id.iv_percent), shown(R.id.iv_free)))
        layout.setDiscountRate(7)
        assertEquals(listOf(false, true, true, false),
            listOf(shown(R.id.iv_discount_view_one), shown(R.id.iv_discount_view_two), shown(R.id.iv_percent), shown(R.id.iv_free)))
        layout.setDiscountRate(100)
        assertEquals(listOf(false, false, false, true),
            listOf(shown(R.id.iv_discount_view_one), shown(R.id.iv_discount_view_two), shown(R.id.iv_percent), shown(R.id.iv_free)))
        // A rate with a fraction hides the whole layout.
        layout.setDiscountRate("12.5")
        assertEquals(View.GONE, layout.visibility)
    }
}
