package com.calsaren.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.SyndicationRow
import com.calsaren.bean.TMembersVo
import com.calsaren.fragment.ProductGridFragment
import com.calsaren.global.GlobalSettings
import com.calsaren.network.MainDataLoader
import com.calsaren.util.CommonDataManager
import com.calsaren.util.GsonUtil
import com.calsaren.util.JjimManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubBackend

/** The sponsored (syndication) rows of a category's list on the main screen. */
@RunWith(RobolectricTestRunner::class)
class SyndicationRowsTest {
    private var backend: StubBackend? = null

    // 여성의류 holds 12 deals and one sponsored deal, which its grid row pairs with the first deal.
    private val data = """{"mdate_hhmiss": "20261214120000", "menus": [{"mid": "S_01", "mname": "추천", "sort": 1, "enable_yn": "Y"}],
      "categories": [{"cid": "1", "cname": "패션", "cate_list": [{"cid": "1001", "cname": "여성의류", "filter_list": [5], "display_type": 2, "cate_list": []}]}],
      "members": [{"mid": "shopper1", "encoded_mid": "c2hvcHBlcjE=", "token_authkey": "tk-1", "likes": []}],
      "shops": [{"sid": "11", "sname": "하나몰"}], "sorts": [{"fd_code": "1", "fd_name": "추천순"}],
      "deals": [${(1..12).joinToString(",") { """{"did": "$it", "deal_name": "원피스 $it", "cid": "1001", "sid": "11", "shop_name": "하나몰", "dc_price": "${it * 1000}", "like_count": $it}""" }}],
      "syndication_deals": [{"cid": "1001", "title": "린넨 와이드 팬츠", "price": 32000, "discPrice": 25900, "shopName": "열한마켓", "sid": "15", "simplePay": "13",
        "rank": 1, "syndiType": 1, "resizeImageUrl": "{base}/img/syn1.png", "landingUrl": "{base}/deal/syn1"}]}"""

    @After
    fun stopBackend() {
        backend?.stop()
    }

    private fun location(view: View) = IntArray(2).also { view.getLocationInWindow(it) }

    // A logged-in member opens 여성의류 from the side menu: its grid's sponsored row lays the sponsored cell and a deal cell
    // side by side, each one's image and texts inside the row, and the deal's like box, tapped where it is drawn, likes
    // and unlikes it; the two cells sit centred. Switched to the list (the tab opened at the next start), the sponsored row
    // shows the sponsored deal as a row as wide as it, inside it, its image beside its texts and its ad mark, whose tap
    // shows the ad's toast, and a deal's row its image in its box beside the texts.
    private fun sponsoredRowsHoldTheirCells() {
        backend = startBackend(data)
        GlobalSettings.setLoginMember(GsonUtil.fromJson("""{"mid": "shopper1", "encoded_mid": "c2hvcHBlcjE=", "token_authkey": "tk-1"}""", TMembersVo::class.java)!!)
        CommonDataManager.getInstance().setCategoryParam("1001", 0)
        val loader = MainDataLoader(Robolectric.buildActivity(Activity::class.java).setup().get())
        loader.requestAll()
        waitFor { loader.isAllLoaded }
        // The main screen, its side menu, 패션, 여성의류.
        fun openFromSideMenu() = Robolectric.buildActivity(ProductFragmentActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ProductFragmentActivity::class.java)).setup().also { main ->
            main.get().findViewById<View>(R.id.btnSlide).performClick()
            val drawer = Robolectric.buildActivity(SlidingCategoryActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup().get()
            for (name in listOf("패션", "여성의류")) tap(drawer.findViewById(R.id.rv_main), name)
            main.newIntent(shadowOf(drawer).nextStartedActivity)
        }
        var main = openFromSideMenu()
        var root = main.get().window.decorView
        fun tab() = main.get().pagerAdapter!!.let { it.getItem(main.get().viewPager!!.currentItem % it.count) as ProductGridFragment }
        fun rowOf(viewType: Int): Pair<RecyclerView, Int> {
            waitFor { layOut(root); tab().dealAdapter?.items.orEmpty().any { it.viewType == viewType } }
            return tab().requireView().findViewById<RecyclerView>(R.id.mainProductGridView) to tab().dealAdapter!!.items!!.indexOfFirst { it.viewType == viewType }
        }

        val (grid, at) = rowOf(407)
        val row = shownRow(root, grid, at)
        val (sponsored, cell) = listOf(R.id.syndication_deal_1, R.id.deal_right).map { row.findViewById<View>(it) }
        assertTrue("cells ${location(sponsored).toList()} and ${location(cell).toList()}",
            location(sponsored)[1] == location(cell)[1] && location(sponsored)[0] + sponsored.width <= location(cell)[0])
        sitCentred(row, sponsored, cell)
        for (id in listOf(R.id.iv_product, R.id.tv_title, R.id.tv_price, R.id.tv_shop_name)) drawnInside(row, sponsored.findViewById(id))
        for (id in listOf(R.id.iv_product, R.id.tv_title, R.id.tv_product_price, R.id.rl_like)) drawnInside(row, cell.findViewById(id))
        val did = ((tab().dealAdapter!!.items!![at] as SyndicationRow).productDeal as ProductDeal).did
        for (liked in listOf(true, false)) {
            tapWhereDrawn(root, shownRow(root, grid, at).findViewById<View>(R.id.deal_right).findViewById(R.id.rl_like))
            waitFor { JjimManager.isContainsDid(did) == liked }
            assertTrue("$did liked: $liked", JjimManager.isContainsDid(did) == liked)
        }

        // The list type is kept for the category: the tab opened at the next start shows the list.
        shownRow(root, grid, 0)
        tapWhereDrawn(root, grid.findViewById(R.id.rl_view_mode_switch))
        main = openFromSideMenu()
        root = main.get().window.decorView
        val (list, listAt) = rowOf(406)
        val listRow = shownRow(root, list, listAt)
        val listCell = listRow.findViewById<View>(R.id.syndication_deal_1)
        assertEquals(listRow.width, listCell.width)
        for (id in listOf(R.id.iv_product, R.id.tv_title, R.id.tv_price, R.id.iv_ad_logo, R.id.tv_shop_name)) drawnInside(listRow, listCell.findViewById(id))
        // The ad mark shows its image; a tap where it is drawn says whose ad it is.
        val adMark = listCell.findViewById<android.widget.ImageView>(R.id.iv_ad_logo)
        assertTrue(adMark.drawable != null)
        tapWhereDrawn(root, adMark)
        assertEquals("11번가 광고입니다", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        imageBesideTexts(listCell, R.id.iv_product, listOf(R.id.tv_title, R.id.tv_price, R.id.tv_shop_name))
        // A deal's list row shows its image in its box, the texts beside it.
        val (deals, dealAt) = rowOf(300)
        imageBesideTexts(shownRow(root, deals, dealAt))
    }

    // A category's grid whose server list has no hot-click deals: its one sponsored deal's row takes the list's first deal
    // beside it, and the grid below lists the other eleven once each, not that deal again.
    @Test
    fun withNoHotClickDealsTheDealBesideTheSponsoredDealIsNotListedAgainInTheGrid() {
        val adapter = com.calsaren.adapter.ProductListAdapter3(Robolectric.buildActivity(Activity::class.java).setup().get())
        adapter.displayType = 2
        adapter.totalCount = 12
        adapter.setDealItems(ArrayList((1..12).map { ProductDeal().apply { did = "$it" } }))
        adapter.syndicationList = arrayListOf(com.calsaren.bean.SyndicationDeal())
        adapter.rebuildItems(true)
        val rows = adapter.items.orEmpty()
        assertEquals("1", ((rows.single { it is SyndicationRow } as SyndicationRow).productDeal as ProductDeal).did)
        assertEquals((2..12).map { "$it" }, rows.filterIsInstance<com.calsaren.bean.GridRow>().flatMap { r -> (0 until r.size()).map { (r.getDeal(it) as ProductDeal).did } })
    }

    @Test
    fun sponsoredRowsOfACategoryHoldTheirCells() = sponsoredRowsHoldTheirCells()

    @Test
    @Config(qualifiers = "w411dp-h731dp-420dpi")
    fun sponsoredRowsOfACategoryHoldTheirCellsOnAPhone() = sponsoredRowsHoldTheirCells()
}
