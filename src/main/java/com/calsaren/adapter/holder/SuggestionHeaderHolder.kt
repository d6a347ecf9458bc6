/*
 * Binds the header shown above suggestion results on a search result screen. Its vertical margins
 * depend on which title string the row carries, and its text depends on the adapter's search type.
 * Type 4 shows the recommendation settings button and, when a demographic label exists for the
 * stored age and gender, that label as the title in a gender colour. Other types show only the
 * row's subtitle and icon.
 */
package com.calsaren.adapter.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.CalsaRen.R
import com.calsaren.activity.SearchResultActivity
import com.calsaren.adapter.SearchResultAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.EmptySuggestionHeaderRow
import com.calsaren.database.helper.PersonalRecommendDatabaseHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils

class SuggestionHeaderHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_suggestion_header) {

    // 레이아웃
    private val rootLayout: RelativeLayout = itemView.findViewById(com.fsn.cauly.R.id.layout)
    // 아이콘
    private val searchIcon: ImageView = itemView.findViewById(R.id.iv_search)
    // 제목
    private val titleView: TextView = itemView.findViewById(R.id.tv_text)
    // 서브 제목
    private val subtitleView: TextView = itemView.findViewById(R.id.tv_text_2)
    // 설정 버튼
    private val settingButton: RelativeLayout = itemView.findViewById(R.id.rl_btn_setting)

    init {
        // 설정 버튼 > 설정 창 열기
        settingButton.setOnClickListener {
            if (context is SearchResultActivity) {
                (context as SearchResultActivity).openRecommendSetting()
            }
        }
    }

    override fun getAdapter(): SearchResultAdapter? {
        return super.getAdapter() as SearchResultAdapter
    }

    override fun bindItem(item: ViewTypeInfo?, position: Int) {
        bind(item as EmptySuggestionHeaderRow, position)
    }

    fun bind(data: EmptySuggestionHeaderRow, position: Int) {
        super.bindItem(data, position)

        // Only these two title strings get 8 dp top and bottom margins; every other header gets
        // zero, which also resets a recycled view.
        if (data.mRes == R.string.search_empty_deal_header_title || data.mRes == R.string.search_empty_deal_header_title_4) {
            val mp = rootLayout.layoutParams as RelativeLayout.LayoutParams
            mp.topMargin = CouponUtils.dpToPx(context!!, 8)
            mp.bottomMargin = CouponUtils.dpToPx(context!!, 8)
        } else {
            val mp = rootLayout.layoutParams as RelativeLayout.LayoutParams
            mp.topMargin = CouponUtils.dpToPx(context!!, 0)
            mp.bottomMargin = CouponUtils.dpToPx(context!!, 0)
        }

        val age = GlobalSettings.getPrefString("age_prdid")
        val gender = GlobalSettings.getPrefString("gender_prdid")
        // Age and gender are read from preferences on every bind and passed to the database lookup
        // that yields the demographic label.
        val demo = PersonalRecommendDatabaseHelper.getDemoData(context!!, age, gender)

        if (adapter!!.getSearchType() == 4) {
            settingButton.visibility = View.VISIBLE
            // With no label the title is blanked and the subtitle is prefixed with a fixed Korean
            // word; the icon and title colour are not set on this branch.
            if (TextUtils.isEmpty(demo)) {
                titleView.text = ""
                subtitleView.text = "사람" + context!!.getString(data.mRes)
            } else {
                // Gender "1" and "2" pick the two colours; any other value leaves the title colour
                // as it was.
                if ("1" == gender) {
                    titleView.setTextColor(ContextCompat.getColor(context!!, R.color.color_ff4081))
                } else if ("2" == gender) {
                    titleView.setTextColor(ContextCompat.getColor(context!!, R.color.color_0ba0dc))
                }
                titleView.text = demo
                subtitleView.setText(data.mRes)
                searchIcon.setImageResource(data.mIconRes)
            }
        } else {
            settingButton.visibility = View.GONE
            titleView.text = ""
            subtitleView.setText(data.mRes)
            searchIcon.setImageResource(data.mIconRes)
        }
    }
}
