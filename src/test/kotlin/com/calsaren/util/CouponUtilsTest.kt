/*
 * Checks CouponUtils. saveSeenItem keeps recently seen dids in SeenItemDbHelper, capped in number
 * and moved to the end when seen again. isValidEmail rejects malformed addresses.
 */
package com.calsaren.util

import com.calsaren.database.helper.SeenItemDbHelper
import com.calsaren.global.GlobalApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CouponUtilsTest {
    @Test
    fun aSeenItemGoesFirstOnceAndTheListKeepsTwenty() {
        val context = GlobalApplication.getContext()
        for (i in 1..25) CouponUtils.saveSeenItem(context, "d$i")
        // After d1 to d25, d1 to d5 have been dropped, leaving d6 to d25. Saving d10 again moves
        // it behind d25, and the count stays 20.
        CouponUtils.saveSeenItem(context, "d10")
        // Oldest first: twenty kept, the re-seen one last (newest) and only once.
        val dids = SeenItemDbHelper.getAllDids(context)
        assertEquals(20, dids.size)
        assertEquals(listOf("d25", "d10"), dids.takeLast(2))
        assertEquals(1, dids.count { it == "d10" })
        assertFalse(dids.contains("d5"))
    }

    @Test
    fun emailNeedsALetterDomainEnding() {
        assertTrue(CouponUtils.isValidEmail("a.b-c@mail.example.com"))
        // The last label holds a digit, so the address is rejected.
        assertFalse(CouponUtils.isValidEmail("a@mail.c0m"))
        assertFalse(CouponUtils.isValidEmail("a@b@c.com"))
    }
}
