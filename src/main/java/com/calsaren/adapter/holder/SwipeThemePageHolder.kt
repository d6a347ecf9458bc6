/*
 * Binds a themed-deal row: a menu title with an optional bold keyword, a theme title and subtitle,
 * a horizontal carousel driven by SwipeThemeDetailAdapter, and a "more" link that sends a click
 * log and opens SpecialThemeDetailActivity. init fixes the carousel height from the screen width
 * and creates one carousel adapter per holder. bindSwipeThemePage uses the row's isInit and
 * isJjimInit flags, together with boundRow, to choose between a full rebind and a card-only
 * refresh.
 */
package com.calsaren.adapter.holder

import com.calsaren.activity.SpecialThemeDetailActivity
import android.content.Intent
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.adapter.SwipeThemeDetailAdapter
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.SwipeThemePageRow
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils

class SwipeThemePageHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_swipe_theme_page) {
    val menuTitleView: TextView
    val titleLayout: RelativeLayout
    val titleView: TextView
    val subTitleView: TextView
    val swipeRecycler: RecyclerView
    val swipeAdapter: SwipeThemeDetailAdapter

    val moreLayout: RelativeLayout
    val moreTitleView: TextView

    /**
     * One span instance is reused; each full bind applies it to a new SpannableString.
     */
    val boldSpan: StyleSpan

    /**
     * Holds the row object that was last fully bound; comparing by identity shows when a recycled
     * holder receives a different row.
     */
    private var boundRow: SwipeThemePageRow? = null

    init {
        menuTitleView = itemView.findViewById(R.id.tv_menu_title)
        titleLayout = itemView.findViewById(R.id.rl_title)
        titleView = itemView.findViewById(R.id.tv_title)
        subTitleView = itemView.findViewById(R.id.tv_sub_title)

        swipeRecycler = itemView.findViewById(R.id.recycler_swipe_theme)
        swipeRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val width = GlobalSettings.getScreenWidth()
        // The card width is half of the screen width minus 44dp. If the screen is 1080px and
        // dpToPx gives 132 for 44dp and 282 for 94dp, then the width is (1080 - 132) / 2 = 474 and
        // the height is 474 + 282 = 756.
        val itemWidth: Int = ((width - CouponUtils.dpToPx(context!!, 44)) / 2f).toInt()
        val itemHeight = itemWidth + CouponUtils.dpToPx(context!!, 94)
        swipeRecycler.layoutParams.height = itemHeight
        // dealHelper must already be non-null when the holder is constructed, or the !! throws.
        swipeAdapter = SwipeThemeDetailAdapter(context!!, dealHelper!!)
        swipeRecycler.adapter = swipeAdapter

        moreLayout = itemView.findViewById(R.id.rl_more)
        moreTitleView = itemView.findViewById(R.id.tv_more_title)

        boldSpan = StyleSpan(Typeface.BOLD)
    }

    override fun getAdapter(): BaseDealAdapter {
        return super.getAdapter() as BaseDealAdapter
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindSwipeThemePage(item as SwipeThemePageRow, position)
    }

    fun bindSwipeThemePage(item: SwipeThemePageRow, position: Int) {
        super.bindItem(item, position)

        val hPadding = itemView.paddingLeft
        val wPadding = itemView.paddingRight
        val bPadding = itemView.paddingBottom
        // Position 0 has no previous row, so it uses 0 and never gets the extra top padding; the
        // left, right and bottom padding are kept as they are.
        val prevViewType = if (position > 0) adapter.getItemViewType(position - 1) else 0
        // extra top padding when the previous row is of view type 302 or 305
        itemView.setPadding(hPadding,
                if (prevViewType == 302 || prevViewType == 305)
                    CouponUtils.dpToPxFloat(context!!, 2f)
                else 0, wPadding, bPadding)

        // The full bind runs when this holder first shows a given row object, and the 105013 log
        // runs only on the row's first bind. Later binds of the same row by this holder only
        // refresh the cards when isJjimInit has been set.
        if (!item.isInit || boundRow !== item) {
            // firstBind is read before isInit is set, so the click log below is sent only once per
            // row object.
            val firstBind = !item.isInit
            boundRow = item
            item.isInit = true
            // The flag is cleared because the full rebind below already reloads the cards.
            item.isJjimInit = false
            if (firstBind) {
                // 105013 로그 전송
                val clickShopData = ClickShopData("105013", "105013")
                clickShopData.setKwdid(adapter.kwdid)
                clickShopData.s_cid = item.getMid()
                ClickTracker.sendClickLog(context!!, clickShopData)
            }

            // menu title
            if (!TextUtils.isEmpty(item.title)) {
                if (!TextUtils.isEmpty(item.title_keyword)) {
                    val sbTitle = SpannableString(item.title)
                    // indexOf matches only the first occurrence: for the title "Best shoes" and
                    // the keyword "shoes" the index is 5 and the bold span covers 5 to 10. When
                    // there is no match, the plain title is shown.
                    val keywordIndex = item.title!!.indexOf(item.title_keyword!!)
                    if (keywordIndex >= 0) {
                        sbTitle.setSpan(boldSpan, keywordIndex, keywordIndex + item.title_keyword!!.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        menuTitleView.text = sbTitle
                    } else {
                        menuTitleView.text = item.title
                    }
                } else {
                    menuTitleView.text = item.title
                }
            } else {
                // This fixed title is used whenever the row has no title.
                menuTitleView.text = "기획전 핫딜"
            }

            // theme title, subtitle
            titleView.text = item.getThemeDesc()
            subTitleView.text = item.getThemeHighlightWord()

            // swipe theme data
            bindSwipeTheme(item)

            // more
            if (!TextUtils.isEmpty(item.getName())) {
                moreTitleView.text = item.getName()
            } else {
                moreTitleView.text = ""
            }

            // swipe recycler position
            if (swipeAdapter.itemCount > 0) {
                // Resetting to the first card stops a recycled holder from keeping the scroll
                // offset of the row it showed before.
                swipeRecycler.scrollToPosition(0)
            }

            // more click event
            moreLayout.setOnClickListener {
                // 105014 로그 전송
                val moreClickShopData = ClickShopData("105014", "105014")
                moreClickShopData.kwdid = adapter.kwdid
                moreClickShopData.s_cid = item.getMid()
                ClickTracker.sendClickLog(context!!, moreClickShopData)
                openSpecialThemeDetail(item.getMid(), item.getName(), item.keyword)
            }
        } else {
            // When the same row is bound again, only the cards are redrawn, and only if something
            // has set isJjimInit since the last bind.
            if (item.isJjimInit) {
                item.isJjimInit = false
                swipeAdapter.notifyDataSetChanged()
            }
        }
    }

    fun bindSwipeTheme(row: SwipeThemePageRow) {
        // When swipe_theme is null, the method returns without touching the carousel adapter.
        val swipeTheme = row.swipe_theme ?: return
        // 테마 데이터
        swipeAdapter.setDealList(swipeTheme.rank_deal_list)
        swipeAdapter.setClickSource(row.keyword)
        swipeAdapter.setThemeInfo(row.getMid(), row.getName())
        // rebuildRows runs last, after the deal list, click source and theme info are all set.
        swipeAdapter.rebuildRows()
    }

    fun openSpecialThemeDetail(mid: String?, name: String?, keyword: String?) {
        // Passes the theme mid, the name and the keyword under these extra keys.
        val detailIntent = Intent(context, SpecialThemeDetailActivity::class.java)
        detailIntent.putExtra("key_special_theme_mid", mid)
        detailIntent.putExtra("key_special_theme_mname", name)
        detailIntent.putExtra("keyword", keyword)
        context!!.startActivity(detailIntent)
    }
}
