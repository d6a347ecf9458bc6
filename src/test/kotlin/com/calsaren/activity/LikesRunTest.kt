/*
 * Runs the like, seen, shop and filter screens against a StubBackend seeded from JSON, and checks
 * the counts, lists, dialogs and stored state each screen ends with. Liked data comes from the
 * backend member's likes and needs a session stored in GlobalSettings. Seen data comes from the
 * local SeenItemDbHelper table, which is seeded before a screen opens. Screens load
 * asynchronously, so each test waits for the view it checks before asserting. Some tests run their
 * body through onBothScreens, with counters kept outside the body so that a repeated body expects
 * the state the previous pass left behind.
 */
package com.calsaren.activity

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.SeenItem
import com.calsaren.bean.TMembersVo
import com.calsaren.database.DatabaseContract
import com.calsaren.database.helper.SeenItemDbHelper
import com.calsaren.fragment.LikeShopFragment
import com.calsaren.fragment.SeenProductFragment3
import com.calsaren.global.GlobalSettings
import com.calsaren.util.DealListLoader
import com.calsaren.util.GsonUtil
import com.calsaren.listener.ThrottledTask
import com.calsaren.view.FilterHorizontalScrollView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubBackend

@RunWith(RobolectricTestRunner::class)
class LikesRunTest {
    /**
     * A getter evaluated on every access, so it always returns the application of the test that is
     * running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * One member who likes d1 to d3, plus fourteen deals d1 to d14. d1 and d2 belong to shop Hana
     * (sid 11), and d3 to d14 belong to Dul (sid 12). Each dc_price is the index followed by 000,
     * so d5 has 5000, and none is sold out. The initializer starts the backend for each new test
     * instance.
     */
    private val backend: StubBackend = startBackend("""{"members": [{"mid": "shopper1", "mpwd": "Secret12!",
        "encoded_mid": "c2hvcHBlcjE=", "token_authkey": "tk-1", "likes": ["d1", "d2", "d3"]}],
      "deals": [""" + (1..14).joinToString(",") { """{"did": "d$it", "deal_name": "Deal $it", "cid": "101",
        "sid": "${if (it <= 2) "11" else "12"}", "shop_name": "${if (it <= 2) "Hana" else "Dul"}", "dc_price": "${it}000",
        "sold_out_yn": "N"}""" } + "]}")

    /**
     * Stops the backend this instance's field initializer started, after every test.
     */
    @After
    fun stop() = backend.stop()

    /**
     * Stores a session locally without calling the backend. Its mid, encoded_mid and token equal
     * the seeded member's values.
     */
    private fun login() = GlobalSettings.setLoginMember(GsonUtil.fromJson("""{"mid": "shopper1",
        "encoded_mid": "c2hvcHBlcjE=", "token_authkey": "tk-1"}""", TMembersVo::class.java)!!)

    /**
     * Inserts one seen row per deal id, each with a null second field. It then clears
     * DealListLoader's last update time, so the next list load starts without a stored time.
     */
    private fun seen(vararg dids: String) {
        SeenItemDbHelper.insertItems(app, ArrayList(dids.map { SeenItem(it, null) }))
        DealListLoader.clearLastUpdateTime()
    }

    /**
     * Builds the activity and runs it through setup. setClass points any intent at cls, whether it
     * was taken from nextStartedActivity or built empty, so its extras and flags are kept.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get()

    /**
     * Measures the list and lays it out in a 480 by 4000 pixel box before reading the adapter's
     * item count. A list with no adapter counts as zero rows.
     */
    private fun rows(list: RecyclerView): Int {
        list.measure(0, 0); list.layout(0, 0, 480, 4000)
        return list.adapter?.itemCount ?: 0
    }

    /**
     * Confirms the most recently shown dialog with its yes button. It throws if no dialog has been
     * shown.
     */
    private fun clickYes() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()

    private fun likeScreen(viewType: Int?): LikeProductActivity {
        // The bottom bar's like button: no extra when logged in, view type 2 when not.
        val intent = Intent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // let puts the view-type extra only when viewType is not null. With null, the intent
        // carries just the two flags.
        viewType?.let { intent.putExtra("key_like_product_view_type", it) }
        return open(LikeProductActivity::class.java, intent)
    }

    @Test
    fun likedTabListsTheMembersLikesAndEditModeDeletesThroughTheServer() {
        login()
        // Starts at the three seeded likes and drops by one per delete. It is declared outside
        // onBothScreens, so a repeated body expects the count the previous pass left on the
        // backend.
        var liked = 3
        onBothScreens {
            val activity = likeScreen(null)
            val count = activity.findViewById<TextView>(R.id.tv_deal_count)
            waitFor { count.text.toString() == "$liked" }
            assertEquals("$liked", count.text.toString())

            // Edit mode must show the delete menu. Then the first row's select area is marked,
            // deleted and confirmed.
            reach(activity.findViewById<View>(R.id.ll_edit)).performClick()
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rl_delete_menu).visibility)
            val list = activity.findViewById<RecyclerView>(R.id.rv_main)
            // A view holder exists only once the list has laid out row 0, which is why the test
            // waits before using it.
            waitFor { list.findViewHolderForAdapterPosition(0) != null }
            reach(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.rl_select)).performClick()
            activity.findViewById<View>(R.id.tv_delete).performClick()
            clickYes()
            liked--
            waitFor { count.text.toString() == "$liked" }
            assertEquals("$liked", count.text.toString())
        }
    }

    @Test
    fun seenTabListsTheLocallySeenDealsNewestFirst() {
        // Two seen deals and no login. The seen tab reads the local table, so the count and the
        // row count are both 2.
        seen("d4", "d5")
        val activity = likeScreen(2)
        val count = activity.findViewById<TextView>(R.id.tv_deal_count)
        waitFor { count.text.toString() == "2" }
        assertEquals("2", count.text.toString())
        assertEquals(2, rows(activity.findViewById(R.id.rv_main)))
    }

    @Test
    fun likedTabNeedsALoginAndSeenTabDoesNot() {
        // Logged out and opened on the seen tab, tapping the liked tab shows a dialog and leaves
        // the seen tab selected.
        val activity = likeScreen(2)
        activity.findViewById<View>(R.id.rl_tab_like).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(activity.findViewById<View>(R.id.rl_tab_seen).isSelected)
    }

    /** Taps the shop tab and gives the shop list's own views once the queued fragment swap has run. */
    private fun shopTab(activity: LikeProductActivity): View {
        activity.findViewById<View>(R.id.rl_tab_shop).performClick()
        activity.supportFragmentManager.executePendingTransactions()
        // executePendingTransactions runs the fragment swap the tab click queued, so
        // findFragmentById finds the LikeShopFragment. requireView throws if that fragment has no
        // view.
        return (activity.supportFragmentManager.findFragmentById(R.id.rl_content) as LikeShopFragment).requireView()
    }

    @Test
    fun shopTabGroupsLikedAndSeenDealsByShop() {
        login()
        val liked = shopTab(likeScreen(null))
        val count = liked.findViewById<TextView>(R.id.tv_deal_count)
        val list = liked.findViewById<RecyclerView>(R.id.rv_main)
        // The member's liked deals are d1 to d3, spread over Hana and Dul, so the shop tab's count
        // reads 3 once the list has items.
        waitFor { (list.adapter?.itemCount ?: 0) > 0 && count.text.toString() == "3" }
        assertEquals("3", count.text.toString())

        // Marks d1 as seen. The shop tab opened with view type 2 then counts one deal.
        seen("d1")
        val seenCount = shopTab(likeScreen(2)).findViewById<TextView>(R.id.tv_deal_count)
        waitFor { seenCount.text.toString() == "1" }
        assertEquals("1", seenCount.text.toString())
    }

    @Test
    fun aShopWithTenOrMoreDealsOpensItsFullListFromTheShopTab() {
        seen(*(3..14).map { "d$it" }.toTypedArray()) // twelve deals of Dul
        val activity = likeScreen(2)
        val list = shopTab(activity).findViewById<RecyclerView>(R.id.rv_main)
        // Returns the first visible ll_move_all_list among the list's child rows. first throws if
        // none is visible, so it is only called after the wait below.
        val viewAll = { (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.ll_move_all_list) }.first { it != null && it.visibility == View.VISIBLE } }
        // Lays out the whole window on each check, since RecyclerView only creates child rows
        // during layout.
        waitFor { layOut(activity.window.decorView); (0 until list.childCount).any { list.getChildAt(it).findViewById<View>(R.id.ll_move_all_list)?.visibility == View.VISIBLE } }
        sizedOnBothScreens(activity.window.decorView, viewAll)
        viewAll().performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(LikeShopAllDetailActivity::class.java.name, next.component!!.className)
        // All twelve seen deals belong to Dul, so the full-list link starts
        // LikeShopAllDetailActivity with "Dul" as the shop-name extra.
        assertEquals("Dul", next.getStringExtra("key_like_app_shop_name"))
    }

    @Test
    fun shopDetailShowsOneShopsDeals() {
        login()
        // View type 1 with a login lists the member's liked deals for Dul. Of d1 to d3 only d3 is
        // Dul's, so the count is 1.
        val intent = Intent().putExtra("key_like_product_view_type", 1).putExtra("key_like_app_shop_name", "Dul")
        val activity = open(LikeShopAllDetailActivity::class.java, intent)
        val count = activity.findViewById<TextView>(R.id.tv_deal_count)
        waitFor { count.text.toString() == "1" }
        assertEquals("1", count.text.toString())

        seen("d1", "d2", "d3")
        // View type 2 reads the seen deals instead. Of d1 to d3, Hana has d1 and d2, so the count
        // is 2.
        val saved = open(LikeShopAllDetailActivity::class.java,
            Intent().putExtra("key_like_product_view_type", 2).putExtra("key_like_app_shop_name", "Hana"))
        val savedCount = saved.findViewById<TextView>(R.id.tv_deal_count)
        waitFor { savedCount.text.toString() == "2" }
        assertEquals("2", savedCount.text.toString())
    }

    @Test
    fun seenScreenEditDeletesTheSelectedDealsLocally() {
        seen("d4", "d5", "d6")
        val activity = open(SeenProductActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.rv_saw_product)
        // Waits until the fragment's own deal list holds the three seeded deals before entering
        // edit mode.
        waitFor { (activity.pagerAdapter?.productFragment?.adapter?.getDealList()?.size ?: 0) == 3 }
        activity.editView!!.performClick()
        // The edit button starts SeenProductEditActivity. Robolectric only records started
        // intents, so the test opens that intent itself on the next step.
        val editIntent = shadowOf(activity).nextStartedActivity
        assertEquals(SeenProductEditActivity::class.java.name, editIntent.component!!.className)

        val edit = open(SeenProductEditActivity::class.java, editIntent)
        // Select all, then delete and confirm, must finish the edit screen and leave the local
        // seen table empty.
        edit.findViewById<View>(R.id.btn_product_edit_select_all).performClick()
        edit.findViewById<View>(R.id.btn_product_edit_delete).performClick()
        clickYes()

        assertTrue(edit.isFinishing)
        assertEquals(0, SeenItemDbHelper.getAllDids(app).size)
        assertTrue(list != null)
    }

    @Test
    fun seenScreenEditDeletesTheOneDealPicked() {
        seen("d4", "d5", "d6")
        onBothScreens {
            // Read at the start of each pass, so a repeated body checks against the rows the
            // previous pass left.
            val left = SeenItemDbHelper.getAllDids(app).size
            val activity = open(SeenProductActivity::class.java)
            waitFor { (activity.pagerAdapter?.productFragment?.adapter?.getDealList()?.size ?: 0) == left }
            activity.editView!!.performClick()
            val edit = open(SeenProductEditActivity::class.java, shadowOf(activity).nextStartedActivity)
            val list = { edit.findViewById<RecyclerView>(R.id.rv_saw_product) }
            waitFor { list()?.findViewHolderForAdapterPosition(0) != null }
            // Takes the first child row bound as a SelectDealHolder, skipping other row types, and
            // reads the deal behind it by its binding adapter position.
            val row = (0 until list().childCount).map { list().getChildViewHolder(list().getChildAt(it)) }
                .first { it is com.calsaren.adapter.holder.SelectDealHolder }
            val picked = (list().adapter as com.calsaren.adapter.SeenProductAdapter).getItem(row.bindingAdapterPosition) as ProductDeal
            reach(row.itemView.findViewById<View>(R.id.rl_select)).performClick()
            edit.findViewById<View>(R.id.btn_product_edit_delete).performClick()
            clickYes()

            // Exactly one row is removed, and it is the picked deal's did.
            assertEquals(left - 1, SeenItemDbHelper.getAllDids(app).size)
            assertFalse(SeenItemDbHelper.getAllDids(app).contains(picked.did))
        }
    }

    @Test
    fun seenScreenShowsItsEditButtonAndTheLikedTabAsksALoggedOutUserToLogIn() {
        // With no login and nothing seen, the edit button is still shown after layout. Moving the
        // pager to page 1 must show a dialog.
        val activity = open(SeenProductActivity::class.java)
        layOut(activity.window.decorView)
        assertTrue(activity.editView!!.isShown)
        activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager).currentItem = 1
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun newSeenScreenListsTheSeenDeals() {
        seen("d7")
        val activity = open(NewSeenProductActivity::class.java)
        waitFor { activity.findViewById<RecyclerView>(R.id.rv_saw_product)?.adapter?.itemCount ?: 0 > 0 }
        val list = activity.findViewById<RecyclerView>(R.id.rv_saw_product)
        assertTrue(rows(list) > 0)
    }

    @Test
    fun recentlySeenGridShowsTwelveCellsThenMore() {
        // Fourteen seen deals. The grid's adapter is expected to hold 13 items: twelve cells and
        // one more, as the test name puts it.
        seen(*(1..14).map { "d$it" }.toTypedArray())
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = SeenProductFragment3()
        // commitNow attaches the fragment at once, so its view exists on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.view!!.findViewById<RecyclerView>(R.id.rv_seen)
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(13, list.adapter!!.itemCount)
    }

    /**
     * Inserts one category row through the content resolver. two may be null, for a category with
     * no second depth.
     */
    private fun category(cid: String, name: String, one: String, two: String?) {
        val cv = ContentValues()
        cv.put("category_cid", cid); cv.put("category_name", name)
        cv.put("category_one_depth", one); cv.put("category_two_depth", two)
        app.contentResolver.insert(DatabaseContract.CategoryTable.contentUri, cv)
    }

    @Test
    fun categoryPickerAppliesOrResetsTheChosenCategory() {
        // Category 1 and its child 1001, whose second depth is its own cid.
        category("1", "Fashion", "1", null)
        category("1001", "Women", "1", "1001")
        // FilterAllActivity's way: the choice goes back in the result.
        val picker = open(FilterCategoryActivity::class.java, Intent().putExtra("is_not_set", true).putExtra("selected_cid", "1001"))
        picker.findViewById<View>(R.id.btn_apply).performClick()
        assertEquals("1001", shadowOf(picker).resultIntent.getStringExtra("selected_cid"))

        // FilterMoreFragment's way: the choice is saved; reset saves an empty cid.
        GlobalSettings.setCategoryFilterCid("1")
        val saved = open(FilterCategoryActivity::class.java)
        // Opened with no extras, refresh clears the saved cid "1" to an empty string and still
        // sets RESULT_OK.
        saved.findViewById<View>(R.id.btn_refresh).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(saved).resultCode)
        assertEquals("", GlobalSettings.getCategoryFilterCid())
    }

    @Test
    fun filterScreenTakesTheCategoryPickedAndSavesItOnApply() {
        // Opened with no filter_list extra, the screen finishes at once.
        assertTrue(open(FilterAllActivity::class.java).isFinishing)

        category("1001", "Women", "1", "1001")
        val all = open(FilterAllActivity::class.java, Intent().putIntegerArrayListExtra("filter_list", arrayListOf(256)))
        all.findViewById<View>(R.id.layout_category).performClick()
        val pick = shadowOf(all).nextStartedActivity
        assertEquals(FilterCategoryActivity::class.java.name, pick.component!!.className)
        // receiveResult delivers the picker's answer to the filter screen's result handling, so
        // apply then saves 1001 as the filter category id.
        shadowOf(all).receiveResult(pick, Activity.RESULT_OK, Intent().putExtra("selected_cid", "1001"))
        all.findViewById<View>(R.id.btn_apply).performClick()

        assertTrue(all.isFinishing)
        assertEquals("1001", GlobalSettings.getFilterCategoryId())
    }

    @Test
    fun filterRowChipClearedTellsTheList() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val row = android.view.LayoutInflater.from(host).inflate(R.layout.view_grid_filter_section, null)
        val strip = row.findViewById<FilterHorizontalScrollView>(R.id.horizontal_filter)
        val changes = ArrayList<Int>()
        var empty = false
        // intervalMillis set to 0 lets each change reach execute. changes records every code, and
        // empty holds the last visibility reported.
        strip.setOnFilterChangedListener(object : ThrottledTask() {
            init { intervalMillis = 0 }
            override fun execute(code: Int, key: String?, value: String?) { changes.add(code) }
            override fun onVisibilityChanged(visible: Boolean) { empty = visible }
        })
        strip.mKeyword = "linen summer dress"
        strip.mFilterList = arrayListOf(FilterHorizontalScrollView.AROUND_KEYWORD)
        strip.resetViews()
        val chip = strip.mContainer!!.getChildAt(0)
        // The keyword has 18 characters. Its first ten, "linen summ", are shown followed by "...".
        assertEquals("linen summ...", chip.findViewById<TextView>(R.id.tv_filter).text.toString())

        chip.findViewById<View>(R.id.rl_clear).performClick()
        // Clearing the only chip removes it, reports AROUND_KEYWORD exactly once, and reports
        // visibility true.
        assertEquals(0, strip.mContainer!!.childCount)
        assertEquals(listOf(FilterHorizontalScrollView.AROUND_KEYWORD), changes)
        assertTrue(empty)
    }

    @Test
    fun likedListLoadsTheNextPageBelowTheFirst() {
        // A second backend whose member likes 31 deals, p1 to p31. It is stopped in finally, so a
        // failed assertion still frees it.
        val many = startBackend("""{"members": [{"mid": "shopper1", "encoded_mid": "c2hvcHBlcjE=", "token_authkey": "tk-1",
            "likes": [${(1..31).joinToString(",") { "\"p$it\"" }}]}],
            "deals": [${(1..31).joinToString(",") { """{"did": "p$it", "deal_name": "Deal $it", "shop_name": "Hana", "dc_price": "1000"}""" }}]}""")
        try {
            login()
            val activity = likeScreen(null)
            val list = activity.findViewById<RecyclerView>(R.id.rv_main)
            // The first page holds at least 30 items. Calling the list fragment's onCancel must
            // then bring in the rest, 31 in all.
            waitFor { (list.adapter?.itemCount ?: 0) >= 30 }
            val fragment = activity.supportFragmentManager.fragments.first { it is com.calsaren.fragment.LikeProductListFragment }
            (fragment as com.calsaren.fragment.LikeProductListFragment).onCancel()
            waitFor { list.adapter!!.itemCount > 30 }
            assertEquals(31, list.adapter!!.itemCount)
        } finally {
            many.stop()
        }
    }

    // ---- likes' edit mode shows 판매종료 삭제 ----

    @Test
    fun likedTabsEditModeShowsTheSoldOutDeleteWhichAsksThenDropsTheSoldOutLike() = onBothScreens {
        // The member likes d1 and the sold-out d2.
        val soldOut = startBackend("""{"members": [{"mid": "shopper1", "encoded_mid": "c2hvcHBlcjE=", "token_authkey": "tk-1", "likes": ["d1", "d2"]}],
            "deals": [{"did": "d1", "deal_name": "Deal 1", "shop_name": "Hana", "dc_price": "1000", "sold_out_yn": "N"},
            {"did": "d2", "deal_name": "Deal 2", "shop_name": "Hana", "dc_price": "2000", "sold_out_yn": "Y"}]}""")
        try {
            login()
            val activity = likeScreen(null)
            val root = activity.window.decorView
            val list = activity.findViewById<RecyclerView>(R.id.rv_main)
            // Reads deal ids from the adapter's items. A null list counts as empty, and any item
            // that is not a ProductDeal is skipped.
            fun dids() = (list.adapter as com.calsaren.base.BaseRecyclerAdapter).items.orEmpty().mapNotNull { (it as? ProductDeal)?.did }
            waitFor { dids() == listOf("d1", "d2") }
            tapWhereDrawn(root, sizedOnBothScreens(root) { activity.findViewById(R.id.ll_edit) })

            // In edit mode 판매종료 삭제 is drawn; its tap asks, and the confirm has the server drop the sold-out like.
            tapWhereDrawn(root, sizedOnBothScreens(root) { activity.findViewById(R.id.tv_soldout_delete) })
            // The confirmation's subtitle must read exactly this text before yes is clicked.
            assertEquals("판매 종료된 상품 전체를 삭제하시겠습니까?", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_subtitle).text.toString())
            clickYes()
            // Only the sold-out d2 goes. d1, which is not sold out, stays.
            waitFor { dids() == listOf("d1") }
            assertEquals(listOf("d1"), dids())
        } finally {
            soldOut.stop()
        }
    }

    @Test
    fun soldOutDeleteThatEmptiesTheLikesLeavesEditMode() {
        // The member's only like is the sold-out d2, so the sold-out delete leaves the list empty.
        val soldOut = startBackend("""{"members": [{"mid": "shopper1", "encoded_mid": "c2hvcHBlcjE=", "token_authkey": "tk-1", "likes": ["d2"]}],
            "deals": [{"did": "d2", "deal_name": "Deal 2", "shop_name": "Hana", "dc_price": "2000", "sold_out_yn": "Y"}]}""")
        try {
            login()
            val activity = likeScreen(null)
            val count = activity.findViewById<TextView>(R.id.tv_deal_count)
            waitFor { count.text.toString() == "1" }
            reach(activity.findViewById<View>(R.id.ll_edit)).performClick()
            reach(activity.findViewById<View>(R.id.tv_soldout_delete)).performClick()
            clickYes()
            // The list comes back empty: the delete menu goes and the screen is out of edit mode.
            val menu = activity.findViewById<View>(R.id.rl_delete_menu)
            waitFor { menu.visibility == View.GONE }
            assertEquals(View.GONE, menu.visibility)
        } finally {
            soldOut.stop()
        }
    }
}
