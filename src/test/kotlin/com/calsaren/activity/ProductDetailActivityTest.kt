/*
 * Robolectric tests of the product detail screen. Each test instance starts its own StubBackend
 * holding two deals, because JUnit makes a new instance per test, and stop() ends that backend
 * afterwards. open() builds the screen for a deal id. Each test then waits for a view to fill, or
 * for the screen to finish, before checking what it shows; the last test instead reaches the
 * screen through a shared link and the main screen.
 */
package com.calsaren.activity

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.TextView
import com.CalsaRen.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubBackend

@RunWith(RobolectricTestRunner::class)
class ProductDetailActivityTest {
    /**
     * Deal 1001 carries a price and a discount ratio. Deal 1002 carries start and end timestamps,
     * which the deadline test reads.
     */
    private val backend: StubBackend = startBackend("""{"deals": [{"did": "1001", "deal_name": "Linen dress", "cid": "101",
        "sid": "11", "shop_name": "Hana Mall", "dc_price": "39000", "dc_ratio": "35"},
        {"did": "1002", "deal_name": "Wool coat", "cid": "101", "sid": "11", "shop_name": "Hana Mall", "dc_price": "89000",
        "cdate_hhmiss": "20260131120000", "edate_hhmiss": "20260203120000"}]}""")

    @After
    fun stop() = backend.stop()

    /**
     * setup() creates, starts and resumes the screen, so its views exist when the test reads them.
     * The did extra picks which backend deal is asked for.
     */
    private fun open(did: String): ProductDetailActivity {
        // A device always has an ANDROID_ID; every request's params carry its hash.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        val intent = Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity::class.java).putExtra("did", did)
        return Robolectric.buildActivity(ProductDetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun detailShowsTheDealTheServerAnswers() {
        val activity = open("1001")
        val company = activity.findViewById<TextView>(R.id.productDetailCompany)
        waitFor { company.text.isNotEmpty() }
        assertEquals("Hana Mall", company.text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.productDetailTitle).text.startsWith("Linen"))
    }

    @Test
    fun theSalesDeadlineCountsTheDaysLeftAcrossAMonthEnd() {
        val activity = open("1002")
        val deadline = activity.findViewById<TextView>(R.id.productDetailSalesDeadline)
        waitFor { deadline.text.isNotEmpty() }
        // The expected text is the end timestamp's date followed by a count of 3 days. The deal's
        // start and end lie on either side of a month end, so the count must carry across it.
        assertEquals("2026.02.03 (3일 남음)", deadline.text.toString())
    }

    @Test
    fun unknownDealClosesTheScreen() {
        // 999 matches no deal in the backend's data, so the screen is expected to finish itself
        // rather than stay open empty.
        val activity = open("999")
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aSharedDealsLinkOpensItsDetailWithThePriceOfTheData() = onBothScreens {
        // As the main screen opens a deal's shared link (landing product_detail), with the extras the splash reads from it.
        val app = RuntimeEnvironment.getApplication()
        // parseLandingBundle turns the view intent's query into extras. ProductFragmentActivity
        // gets those extras and starts the detail screen, which the test then builds from that
        // started intent.
        val link = Robolectric.buildActivity(com.calsaren.SplashActivity::class.java).get().parseLandingBundle(Intent(Intent.ACTION_VIEW, Uri.parse("coocha://?landing=product_detail&landing_val=1001")))
        val main = Robolectric.buildActivity(ProductFragmentActivity::class.java, Intent(app, ProductFragmentActivity::class.java).putExtras(link)).setup().get()
        val detail = Robolectric.buildActivity(ProductDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val price = detail.findViewById<TextView>(R.id.tv_product_price)
        waitFor { price.text.isNotEmpty() }
        // 39,000 is deal 1001's dc_price of 39000 with a thousands separator. reach scrolls the
        // price into view and fails if it has no size or is off screen, and onBothScreens repeats
        // the whole flow at the second screen size.
        assertEquals("39,000", reach(price).text.toString())
    }
}
