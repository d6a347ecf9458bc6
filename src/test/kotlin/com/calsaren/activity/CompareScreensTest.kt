package com.calsaren.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import android.provider.Settings
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubBackend
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CompareScreensTest {
    private val backend = startBackend(File(StubBackend.SAMPLE_DATA).readText())

    @Before
    fun device() {
        // A device has an ANDROID_ID; every request's params carry its hash.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "c0ffee")
    }

    @After
    fun stop() = backend.stop()

    private fun detail(did: String, oid: String, searched: String? = null): NewComparePriceDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), NewComparePriceDetailActivity::class.java)
            .putExtra("did", did).putExtra("oid", oid)
        if (searched != null) intent.putExtra("keyword", searched).putExtra("is_search_result", true)
        return Robolectric.buildActivity(NewComparePriceDetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun detailShowsTheOptionsLowestPriceAndItsSellersCheapestFirst() {
        val activity = detail("7001", "71")
        val summary = activity.findViewById<View>(R.id.ll_deal_summary) as android.view.ViewGroup
        waitFor { summary.getChildAt(0).findViewById<TextView>(R.id.tv_shop_name).text.isNotEmpty() }

        // The lowest price reads with its unit beside it.
        assertEquals(listOf("249,000", "원"), listOf(R.id.tv_price, R.id.tv_price_currency).map { activity.findViewById<TextView>(it).text.toString() })
        assertTrue(activity.findViewById<View>(R.id.tv_price_currency).isShown)
        assertEquals("두리마켓", summary.getChildAt(0).findViewById<TextView>(R.id.tv_shop_name).text.toString())
        assertEquals("세모쇼핑", summary.getChildAt(1).findViewById<TextView>(R.id.tv_shop_name).text.toString())
        assertEquals("4", activity.findViewById<TextView>(R.id.tv_review_count).text.toString())
    }

    @Test
    fun deliveryFeeSwitchReordersTheSellersByPriceWithFee() {
        val activity = detail("7001", "71")
        val summary = activity.findViewById<View>(R.id.ll_deal_summary) as android.view.ViewGroup
        val firstShop = { summary.getChildAt(0).findViewById<TextView>(R.id.tv_shop_name).text.toString() }
        waitFor { firstShop().isNotEmpty() }

        activity.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.switch_delivery_fee).isChecked = true
        waitFor { firstShop() == "세모쇼핑" }
        assertEquals("세모쇼핑", firstShop())
        assertEquals("251,000", summary.getChildAt(0).findViewById<TextView>(R.id.tv_price).text.toString())
        // 세모쇼핑 has no card discount: the row's card line, which showed 두리마켓's, hides with its box.
        assertEquals(false, summary.getChildAt(0).findViewById<View>(R.id.tv_card_name).isShown)
    }

    @Test
    fun dealListPagesAllSellersOfTheOption() {
        val activity = Robolectric.buildActivity(ComparePriceDealListActivity::class.java, openedFromDetail(R.id.rl_show_all_deal)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_deal)
        waitFor { (list.adapter?.itemCount ?: 0) > 1 }
        // The option header row, then the four sellers of option 71, each row shown.
        assertEquals(5, list.adapter!!.itemCount)
        layOut(activity.window.decorView)
        assertEquals("두리마켓", list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tv_shop_name).text.toString())
        // Each seller's pay types show as its pay logos: 두리마켓 one, 세모쇼핑 none, 하나몰 two.
        val logos = { row: Int -> listOf(R.id.iv_pay_logo_1, R.id.iv_pay_logo_2).count { list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(it).visibility == View.VISIBLE } }
        assertEquals(listOf(1, 0, 2), (1..3).map(logos))
    }

    // The seller list of a model found by a search opens a seller's shop as that keyword search.
    @Test
    fun aSellerTappedInTheListOfASearchedModelOpensTheShopAsItsKeywordSearch() {
        val activity = Robolectric.buildActivity(ComparePriceDealListActivity::class.java, openedFromDetail(R.id.rl_show_all_deal, "청소기")).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_deal)
        waitFor { (list.adapter?.itemCount ?: 0) > 1 }
        // A tap is taken once the app has run a while (a row ignores taps in its first 600 ms).
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        shownRow(activity.window.decorView, list, 1).performClick()
        var shop: Intent? = null
        waitFor { shop = shadowOf(activity).nextStartedActivity; shop != null }
        assertEquals("청소기", shop!!.getStringExtra("keyword"))
        assertTrue(shop.getBooleanExtra("name_is_search", false))
    }

    // A switch's reload that fails leaves none of the sellers listed for the previous setting.
    @Test
    fun aFailedReloadOfTheSellerListLeavesNoSellersOfThePreviousSetting() {
        val activity = Robolectric.buildActivity(ComparePriceDealListActivity::class.java, openedFromDetail(R.id.rl_show_all_deal)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_deal)
        waitFor { (list.adapter?.itemCount ?: 0) > 1 }
        backend.stop()
        shownRow(activity.window.decorView, list, 0).findViewById<android.widget.CompoundButton>(R.id.switch_card_discount).isChecked = true
        waitFor { list.adapter!!.itemCount == 1 }
        // Only the option row with its switches stays.
        assertEquals(1, list.adapter!!.itemCount)
    }

    // An answer with other-brand deals but no same-brand list shows the other brand and hides the same brand.
    @Test
    fun recommendDealsWithoutASameBrandListShowTheOtherBrandsAndHideTheSameBrand() {
        withAnswers({ path -> if (path == "/comparePriceOptionList")
            """{"code":"200","option_list":[],"other_brand_deal_list":[{"did":"7002","oid":"72","deal_name":"다른 청소기"}]}"""
            else """{"code":"500"}""" }) {
            val activity = detail("7001", "71")
            val others = activity.findViewById<RecyclerView>(R.id.recycler_other_brand)
            waitFor { others.adapter!!.itemCount > 0 }
            assertEquals(1, others.adapter!!.itemCount)
            assertEquals(View.GONE, activity.findViewById<View>(R.id.rl_same_brand).visibility)
        }
    }

    // An option chosen while the deals of the option before are still coming shows its own deals.
    @Test
    fun anOptionChosenWhileTheDealsLoadShowsItsOwnDeals() {
        val asked = java.util.concurrent.CountDownLatch(1)
        val chosen = java.util.concurrent.CountDownLatch(1)
        var calls = 0
        val deals = { low: String -> """{"code":"200","model_info":{"deal_name":"무선 청소기 X1","lower_price":"$low"}}""" }
        withAnswers({ path -> if (path != "/comparePriceDealList") """{"code":"500"}"""
            // The first answer, option 71's, is held until option 72 is chosen.
            else if (calls++ == 0) { asked.countDown(); chosen.await(30, java.util.concurrent.TimeUnit.SECONDS); deals("249,000") }
            else deals("262,000") }) {
            val activity = detail("7001", "71")
            waitFor { asked.count == 0L }
            activity.onOptionSelected(com.calsaren.util.GsonUtil.fromJson("""{"oid":"72"}""", com.calsaren.bean.ComparePriceModelGroup.Option::class.java))
            chosen.countDown()
            val price = activity.findViewById<TextView>(R.id.tv_price)
            waitFor { price.text.toString() == "262,000" }
            assertEquals("262,000", price.text.toString())
        }
    }

    @Test
    fun styleShopRankingListsTheGendersShopsByRankAndSwitchesGender() {
        val activity = Robolectric.buildActivity(StyleShopRankingActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_style_shop_ranking)
        val adapter = list.adapter as com.calsaren.adapter.ListLoadMoreAdapter
        waitFor { adapter.itemCount > 1 }
        // The gender switch row, the 신규 row, then the women's shops, best score first.
        assertEquals(listOf("모노룩", "봄날옷장", "데일리핏"), adapter.items!!.drop(2).map { (it as com.calsaren.bean.StyleShopRankingShopVo).shopName })

        val root = activity.window.decorView
        sizedOnBothScreens(root) { rowView(list, 0, R.id.rl_gender_men) }.performClick()
        waitFor { adapter.itemCount == 2 }
        assertEquals("맨즈핏", (adapter.getItem(1) as com.calsaren.bean.StyleShopRankingShopVo).shopName)

        sizedOnBothScreens(root) { rowView(list, 0, R.id.rl_gender_women) }.performClick()
        waitFor { adapter.itemCount == 5 }
        assertEquals(listOf("모노룩", "봄날옷장", "데일리핏"), adapter.items!!.drop(2).map { (it as com.calsaren.bean.StyleShopRankingShopVo).shopName })
    }

    @Test
    fun outletListFollowsTheSortChosenInThePicker() {
        val activity = Robolectric.buildActivity(OutletMoreActivity::class.java).setup().get()
        val adapter = activity.findViewById<RecyclerView>(R.id.recycler_outlet).adapter as com.calsaren.adapter.DealListAdapter
        waitFor { adapter.itemCount > 1 }
        assertEquals("1", adapter.listSubtitle)
        assertEquals(12, adapter.rowList!!.size)

        val list = activity.findViewById<RecyclerView>(R.id.recycler_outlet)
        sizedOnBothScreens(activity.window.decorView) { rowView(list, adapter.items!!.indexOfFirst { it.viewType == 204 }, R.id.rl_filter_sort) }.performClick()
        val picker = shadowOf(activity).nextStartedActivity
        assertEquals(OutletFilterSortActivity::class.java.name, picker.component!!.className)
        val chosen = Intent().putExtra("filter_code", "2").putExtra("filter_name", "낮은가격순")
        shadowOf(activity).receiveResult(picker, android.app.Activity.RESULT_OK, chosen)
        val prices = { adapter.rowList!!.map { (it as com.calsaren.bean.ProductDeal).dc_price!!.toLong() } }
        waitFor { prices() == prices().sorted() }
        assertEquals(prices().sorted(), prices())
        assertEquals("낮은가격순", adapter.listId)
    }

    @Test
    fun anOutletAnswerThatIsNotASuccessStillHidesTheSpinner() {
        withAnswers({ """{"code":"500","msg":"busy"}""" }) {
            val activity = Robolectric.buildActivity(OutletMoreActivity::class.java).setup().get()
            val spinner = activity.findViewById<View>(R.id.progress_loading)
            waitFor { spinner.visibility == View.GONE }
            assertEquals(View.GONE, spinner.visibility)
        }
    }

    @Test
    fun outletCellsShowImageTextsAndLikeBoxInTheirRowAndATapThereLikesThenUnlikes() = onBothScreens {
        com.calsaren.global.GlobalSettings.setLoginMember(com.calsaren.util.GsonUtil.fromJson("""{"mid": "demo",
            "encoded_mid": "ZGVtbw==", "token_authkey": "tk-demo"}""", com.calsaren.bean.TMembersVo::class.java)!!)
        val activity = Robolectric.buildActivity(OutletMoreActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_outlet)
        val adapter = list.adapter as com.calsaren.adapter.DealListAdapter
        waitFor { adapter.items.orEmpty().any { it.viewType == 402 } }
        val at = adapter.items!!.indexOfFirst { it.viewType == 402 }
        (list.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).scrollToPositionWithOffset(at, 0)
        val row = shownRow(activity.window.decorView, list, at)
        // Drawn places in the window: a view outside its row is clipped and a tap there reaches another row.
        val rect = { v: View -> IntArray(2).also { v.getLocationInWindow(it) }.let { android.graphics.Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) } }
        sitCentred(row, row.findViewById(R.id.deal_left), row.findViewById(R.id.deal_right))
        for ((side, cellId) in listOf(R.id.deal_left, R.id.deal_right).withIndex()) {
            val cell = row.findViewById<View>(cellId)
            for (id in listOf(R.id.iv_product, R.id.tv_company, R.id.tv_title, R.id.tv_product_price, R.id.rl_jjim)) {
                val r = rect(cell.findViewById(id))
                assertTrue("${cell.resources.getResourceEntryName(id)} $r in row ${rect(row)}", !r.isEmpty && rect(row).contains(r))
            }
            val box = cell.findViewById<View>(R.id.rl_jjim)
            val did = ((adapter.items!![at] as com.calsaren.bean.GridRow).getDeal(side) as com.calsaren.bean.ProductDeal).did
            for (liked in listOf(true, false)) {
                val r = rect(box)
                for (action in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP))
                    activity.window.decorView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, r.exactCenterX(), r.exactCenterY(), 0))
                // JjimManager keeps the did on the stand-in's answer to /jjimAdd and drops it on its answer to /jjimDelete.
                waitFor { com.calsaren.util.JjimManager.isContainsDid(did) == liked }
                assertEquals(liked, com.calsaren.util.JjimManager.isContainsDid(did))
                assertEquals(liked, box.isSelected)
            }
        }
    }

    /** The outlet list from its start, once it shows the compared deal 7001; the last gives the index of that deal's row. */
    private fun outletComparedDeal(): Triple<OutletMoreActivity, RecyclerView, () -> Int> {
        val activity = Robolectric.buildActivity(OutletMoreActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_outlet)
        val adapter = list.adapter as com.calsaren.adapter.DealListAdapter
        val at = { adapter.items.orEmpty().indexOfFirst { (it as? com.calsaren.bean.GridRow)?.dealList.orEmpty().any { d -> (d as com.calsaren.bean.ProductDeal).did == "7001" } } }
        waitFor { at() >= 0 }
        return Triple(activity, list, at)
    }

    // The outlet list's compared deal (field_2 type 12, deal 7001 of the data): its option row and seller count are drawn
    // inside its cell, and a tap where the option row, the seller count or the image is drawn opens its compare detail with
    // the deal and its option. Native graphics measure the text lines as a device does.
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun outletComparedDealsOptionRowIsDrawnInItsCellAndATapThereOpensItsCompareDetail() = onBothScreens {
        val (activity, list, at) = outletComparedDeal()
        val row = shownRow(activity.window.decorView, list, at())
        val option = row.findViewById<View>(R.id.rl_compare_price_option)
        drawnInside(row, option)
        drawnInside(row, row.findViewById<TextView>(R.id.tv_compare_price).also { assertEquals("판매처 4", it.text.toString()) })
        val cellId = if ((((list.adapter as com.calsaren.adapter.DealListAdapter).items!![at()] as com.calsaren.bean.GridRow).getDeal(0) as com.calsaren.bean.ProductDeal).did == "7001") R.id.deal_left else R.id.deal_right
        tapsOpenTheCompareDetail(activity, { shownRow(activity.window.decorView, list, at()).findViewById(cellId) },
            listOf(R.id.rl_compare_price_option, R.id.tv_compare_price, R.id.iv_product), "7001", "71")
    }

    @Test
    fun specialThemeListShowsTheTabsThemesAndATabTapLoadsAnother() {
        val activity = Robolectric.buildActivity(SpecialThemeListActivity::class.java).setup().get()
        val adapter = activity.findViewById<RecyclerView>(R.id.rv_special_theme).adapter as com.calsaren.adapter.SpecialThemeListAdapter
        val names = { adapter.items.orEmpty().filterIsInstance<com.calsaren.bean.SpecialThemeHeaderRow>().map { it.mname } }
        waitFor { names().isNotEmpty() }
        assertEquals(listOf("따뜻한 아우터", "홈카페"), names())

        val tabs = activity.findViewById<android.view.ViewGroup>(R.id.ll_theme_top_tab)
        tabs.getChildAt(1).performClick()
        waitFor { names() == listOf("제철 과일") }
        assertEquals(listOf("제철 과일"), names())
    }

    @Test
    fun specialThemeListOpenedWithoutAThemeMarksItsFirstTabChosen() {
        val activity = Robolectric.buildActivity(SpecialThemeListActivity::class.java).setup().get()
        val tabs = activity.findViewById<ViewGroup>(R.id.ll_theme_top_tab)
        val title = { i: Int -> tabs.getChildAt(i).findViewById<TextView>(R.id.tv_title) }
        waitFor { title(0).text.isNotEmpty() }
        assertEquals(listOf(false, true), listOf(title(0).isEnabled, title(1).isEnabled)) // the chosen tab is the disabled one
    }

    private fun openedFromDetail(viewId: Int, searched: String? = null): Intent {
        val activity = detail("7001", "71", searched)
        // The rows show from the start; both answers fill them in together, the sellers with them.
        val summary = activity.findViewById<android.view.ViewGroup>(R.id.ll_deal_summary)
        waitFor { summary.getChildAt(0).findViewById<TextView>(R.id.tv_shop_name).text.isNotEmpty() }
        assertEquals(View.VISIBLE, activity.findViewById<View>(viewId).visibility)
        reach(activity.findViewById<View>(viewId)).performClick()
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun theModelShowsUnderTheToolbarAndItsLikeButtonLikesIt() = onBothScreens {
        com.calsaren.global.GlobalSettings.setLoginMember(com.calsaren.util.GsonUtil.fromJson("""{"mid": "demo",
            "encoded_mid": "ZGVtbw==", "token_authkey": "tk-demo"}""", com.calsaren.bean.TMembersVo::class.java)!!)
        val activity = detail("7001", "71")
        val likes = activity.findViewById<TextView>(R.id.tv_jjim)
        waitFor { likes.text.toString() == "3" }
        assertEquals("무선 청소기 X1", reach(activity.findViewById<TextView>(R.id.tv_deal_name)).text.toString())
        reach(activity.findViewById<View>(R.id.rl_jjim)).performClick()
        waitFor { likes.text.toString() == "4" }
        assertEquals("4", likes.text.toString())
        assertTrue(activity.findViewById<View>(R.id.rl_jjim).isSelected)
        activity.findViewById<View>(R.id.rl_jjim).performClick()
        waitFor { likes.text.toString() == "3" }
        assertEquals("3", likes.text.toString())
    }

    @Test
    fun theProductAndTheGoToShopButtonOpenTheCheapestSeller() = onBothScreens {
        val activity = detail("7001", "71")
        val summary = activity.findViewById<android.view.ViewGroup>(R.id.ll_deal_summary)
        waitFor { summary.getChildAt(0).findViewById<TextView>(R.id.tv_shop_name).text.isNotEmpty() }
        for (id in listOf(R.id.rl_product, R.id.rl_go_outside)) {
            reach(activity.findViewById<View>(id)).performClick()
            var shop: Intent? = null
            waitFor { shop = shadowOf(activity).nextStartedActivity; shop != null }
            assertEquals(NewOutsideActivity::class.java.name, shop!!.component!!.className)
            // The first seller row is the cheapest, 두리마켓 (sid 12).
            assertEquals("12", (shop.getSerializableExtra("product_data") as com.calsaren.bean.ComparePriceModel.DealInfo).sid)
        }
    }

    @Test
    fun specScreenListsTheModelsSpecGroupsFromTheDetail() {
        val intent = openedFromDetail(R.id.rl_spec)
        val spec = Robolectric.buildActivity(ComparePriceSpecActivity::class.java, intent).setup().get()
        // The title row, then each group's title and its specs.
        assertEquals(6, spec.findViewById<RecyclerView>(R.id.recycler_spec).adapter!!.itemCount)
    }

    @Test
    fun reviewScreenLoadsTheModelsReviewsFromTheDetail() = onBothScreens {
        val intent = openedFromDetail(R.id.ll_review_show_all)
        val reviews = Robolectric.buildActivity(ComparePriceReviewActivity::class.java, intent).setup().get()
        val list = reviews.findViewById<RecyclerView>(R.id.rv_review)
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        // The summary row, then the four reviews.
        assertEquals(5, list.adapter!!.itemCount)
    }

    @Test
    fun theSwitchesSayWhatTheyIncludeAndATapWhereDrawnReordersTheSellers() = onBothScreens {
        val activity = detail("7001", "71")
        val summary = activity.findViewById<android.view.ViewGroup>(R.id.ll_deal_summary)
        val firstShop = { summary.getChildAt(0).findViewById<TextView>(R.id.tv_shop_name).text.toString() }
        waitFor { firstShop().isNotEmpty() }
        // With the fee, 세모쇼핑 (251,000, free delivery) is cheapest; with the card too, 두리마켓 (239,000 + 3,000).
        // The delivery switch's label is the text beside it in its row; the card switch carries its own.
        for ((ids, label, first) in listOf(Triple(R.id.switch_delivery_fee to R.id.tv_delivery, "배송비 포함", "세모쇼핑"),
                Triple(R.id.switch_card_discount to R.id.switch_card_discount, "카드 할인", "두리마켓"))) {
            val switch = reach(activity.findViewById<androidx.appcompat.widget.SwitchCompat>(ids.first))
            assertEquals(label, activity.findViewById<TextView>(ids.second).text.toString())
            tapWhereDrawn(activity.window.decorView, switch)
            assertTrue(switch.isChecked)
            waitFor { firstShop() == first }
            assertEquals(first, firstShop())
        }
    }

    @Test
    fun theDeliveryLabelAndSwitchSitInTheirRowAndHideWithItWhenTheModelSaysN() = onBothScreens {
        // 7001 leaves delivery_free_view_yn out (the row shows); 7002 says N.
        for ((did, oid, shown) in listOf(Triple("7001", "71", true), Triple("7002", "73", false))) {
            val activity = detail(did, oid)
            val summary = activity.findViewById<android.view.ViewGroup>(R.id.ll_deal_summary)
            waitFor { summary.getChildAt(0).findViewById<TextView>(R.id.tv_shop_name).text.isNotEmpty() }
            val row = activity.findViewById<View>(R.id.rl_delivery)
            assertEquals(shown, row.isShown)
            for (id in listOf(R.id.tv_delivery, R.id.switch_delivery_fee))
                if (shown) drawnInside(row, reach(activity.findViewById(id))) else assertEquals(false, activity.findViewById<View>(id).isShown)
        }
    }

    @Test
    fun theSellerListsHeadRowHoldsTheLabelledSwitchesAndATapWhereDrawnReordersTheSellers() = onBothScreens {
        val activity = Robolectric.buildActivity(ComparePriceDealListActivity::class.java, openedFromDetail(R.id.rl_show_all_deal)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_deal)
        val firstShop = { (list.adapter as com.calsaren.adapter.PersonalRecommendAdapter).items?.getOrNull(1).let { (it as? com.calsaren.bean.ComparePriceModel.DealInfo)?.shop_name } }
        waitFor { firstShop() != null }
        val head = shownRow(activity.window.decorView, list, 0)
        assertEquals(listOf("배송비 포함", "카드 할인"), listOf(R.id.tv_delivery, R.id.switch_card_discount).map { head.findViewById<TextView>(it).text.toString() })
        for (id in listOf(R.id.tv_delivery, R.id.switch_delivery_fee)) drawnInside(head.findViewById(R.id.rl_delivery), head.findViewById(id))
        tapWhereDrawn(activity.window.decorView, head.findViewById(R.id.switch_delivery_fee))
        // With the fee, 세모쇼핑 (251,000, free delivery) comes before 두리마켓 (249,000 + 3,000).
        waitFor { firstShop() == "세모쇼핑" }
        assertEquals("세모쇼핑", firstShop())
        // Each seller's name heads its own row, with its price drawn in that row.
        for (i in 1..4) shownRow(activity.window.decorView, list, i).let { row ->
            val (name, price) = listOf(R.id.tv_shop_name, R.id.tv_price, R.id.tv_price_currency).map { row.findViewById<View>(it).also { v -> drawnInside(row, v) } }
            assertTrue("row $i: name ${drawnRect(name)} above its price ${drawnRect(price)}", drawnRect(name).top <= drawnRect(price).top)
        }
    }

    @Test
    fun theSellersBoxHoldsItsTitleSwitchesOptionsAndSellersAndHidesWithThemWhenTheModelHasNone() = onBothScreens {
        // 7001 has options and sellers; 7003 lists neither (not even its option 74), so the box hides with all it holds.
        for ((did, oid, shown) in listOf(Triple("7001", "71", true), Triple("7003", "74", false))) {
            val activity = detail(did, oid)
            waitFor { activity.findViewById<TextView>(R.id.tv_deal_name).text.isNotEmpty() }
            val box = activity.findViewById<View>(R.id.rl_option_with_deal_summary)
            assertEquals(shown, box.isShown)
            for (id in listOf(R.id.tv_deal_summary_title, R.id.tv_deal_count, R.id.rl_delivery, R.id.switch_card_discount, R.id.rl_options, R.id.ll_deal_summary))
                if (shown) drawnInside(box, reach(activity.findViewById(id))) else assertEquals(false, activity.findViewById<View>(id).isShown)
            // Each seller row's name and price are drawn in the row's box, which the code sizes.
            val rows = activity.findViewById<android.view.ViewGroup>(R.id.ll_deal_summary)
            if (shown) for (i in 0..2) rows.getChildAt(i).findViewById<View>(R.id.rl_deal_summary).let { row ->
                for (id in listOf(R.id.tv_shop_name, R.id.tv_price)) drawnInside(row, reach(row.findViewById(id))) }
        }
    }

    @Test
    fun styleShopRankingRowShowsRankImageNameAndDescriptionSideBySideAndTheSelectedGenderLooksSelected() = onBothScreens {
        val activity = Robolectric.buildActivity(StyleShopRankingActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_style_shop_ranking)
        waitFor { list.adapter!!.itemCount > 2 }
        val row = shownRow(activity.window.decorView, list, 2)
        val (rank, image, name, desc) = listOf(R.id.tv_shop_rank, R.id.iv_shop, R.id.tv_shop_name, R.id.tv_shop_desc)
            .map { row.findViewById<View>(it).also { v -> drawnInside(row, v) }.let(::drawnRect) }
        assertTrue("rank $rank, image $image, name $name, description $desc in a row",
            rank.right <= image.left && image.right <= name.left && name.left == desc.left && name.bottom <= desc.top &&
                listOf(rank, name, desc).all { it.top < image.bottom && it.bottom > image.top })
        // The gender row shows the selected 여성 in another colour than 남성.
        val (women, men) = listOf(R.id.rl_gender_women, R.id.rl_gender_men).map { (shownRow(activity.window.decorView, list, 0).findViewById<ViewGroup>(it).getChildAt(0) as TextView) }
        assertTrue(women.isSelected && women.currentTextColor != men.currentTextColor)
    }

    // Robolectric's own text lines (taller than a device's): the cell's info box, whose height OutletGridHolder adds to the row,
    // holds the compared deal's lines down to its seller count.
    @Test
    fun outletComparedDealsSellerCountIsDrawnWithASizeInsideItsCell() = onBothScreens {
        val (activity, list, at) = outletComparedDeal()
        val row = shownRow(activity.window.decorView, list, at())
        drawnInside(row, row.findViewById<TextView>(R.id.tv_compare_price).also { assertEquals("판매처 4", it.text.toString()) })
    }

    // The ranking, opened from the style-shop tab's link, shows the data's new shop (데일리핏) as its
    // 신규 row under the gender row, its badge, image and name drawn inside the row; a tap where the row is drawn opens the shop.
    @Test
    fun styleShopRankingShowsTheNewShopAsItsNewRowThatOpensTheShop() = onBothScreens {
        val main = Robolectric.buildActivity(ProductFragmentActivity::class.java).setup().get()
        val tab = com.calsaren.fragment.StyleShopFragment.newInstance(0, "S", "S_119", null)
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val shops = tab.requireView().findViewById<RecyclerView>(R.id.rv_main)
        waitFor { shops.adapter!!.itemCount > 0 }
        tapWhereDrawn(main.window.decorView, shownRow(main.window.decorView, shops, 0).findViewById(R.id.rl_move_ranking))
        val activity = Robolectric.buildActivity(StyleShopRankingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_style_shop_ranking)
        waitFor { list.adapter!!.itemCount > 1 }
        val row = shownRow(activity.window.decorView, list, 1)
        val (badge, image, name) = listOf(R.id.tv_shop_new, R.id.iv_shop, R.id.tv_shop_name).map { row.findViewById<View>(it).also { v -> drawnInside(row, v) } }
        assertEquals(listOf("신규", "데일리핏"), listOf(badge, name).map { (it as TextView).text.toString() })
        assertTrue("badge ${drawnRect(badge)} left of the image ${drawnRect(image)}", drawnRect(badge).right <= drawnRect(image).left)
        tapWhereDrawn(activity.window.decorView, row)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(listOf(NewStyleShopDetailActivity::class.java.name, "54"), listOf(opened?.component?.className, opened?.getStringExtra("key_shop_id")))
    }

    // The style-shop tab's shop row, bound again by another holder (as the list does with a row scrolled back), shows its shops.
    @Test
    fun styleShopTabsShopRowShowsItsShopsInAnotherHolder() {
        val main = Robolectric.buildActivity(ProductFragmentActivity::class.java).setup().get()
        val tab = com.calsaren.fragment.StyleShopFragment.newInstance(0, "S", "S_119", null)
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val shops = tab.requireView().findViewById<RecyclerView>(R.id.rv_main)
        waitFor { shops.adapter!!.itemCount > 0 }
        val shown = shownRow(main.window.decorView, shops, 0).findViewById<RecyclerView>(R.id.rv_shop_list).adapter!!.itemCount
        val adapter = shops.adapter as com.calsaren.base.BaseRecyclerAdapter
        val other = adapter.createViewHolder(shops, adapter.getItemViewType(0))
        adapter.bindViewHolder(other, 0)
        assertTrue(shown > 0)
        assertEquals(shown, other.itemView.findViewById<RecyclerView>(R.id.rv_shop_list).adapter!!.itemCount)
    }
}

/** Taps where each of the compared deal cell's views is drawn ([cell] lays the cell out); each tap opens its compare detail. */
fun tapsOpenTheCompareDetail(activity: android.app.Activity, cell: () -> View, ids: List<Int>, did: String, oid: String) {
    for (id in ids) {
        tapWhereDrawn(activity.window.decorView, cell().findViewById(id))
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(cell().resources.getResourceEntryName(id), NewComparePriceDetailActivity::class.java.name, opened?.component?.className)
        assertEquals(listOf(did, oid), listOf(opened.getStringExtra("did"), opened.getStringExtra("oid")))
    }
}
