/*
 * Shows a demographic info header above popular search keywords, with a settings button. On bind
 * it reads the keyword from the LatestKeywordAdapter: an empty keyword hides the first line and
 * shows the no-data message, otherwise the keyword is shown and tinted by the stored gender
 * preference. The settings tap opens the personal recommendation settings only when the host is a
 * SearchCategoryActivity.
 */
package com.calsaren.adapter.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.CalsaRen.R
import com.calsaren.activity.SearchCategoryActivity
import com.calsaren.adapter.LatestKeywordAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.global.GlobalSettings

class PopularKeywordDemoHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup)
    : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.item_popular_keyword_demo_info) {

    private val demoInfo1: TextView = itemView.findViewById(R.id.tv_demo_info_1)
    private val demoInfo2: TextView = itemView.findViewById(R.id.tv_demo_info_2)
    private val demoSetting: FrameLayout = itemView.findViewById(R.id.fl_demo_setting)

    init {
        demoSetting.setOnClickListener { view -> onSettingClick(this@PopularKeywordDemoHolder, view) }
    }

    override fun bindItem(obj: ViewTypeInfo?, position: Int) {
        super.bindItem(obj, position)
        // Requires a LatestKeywordAdapter, because the cast in getAdapter throws otherwise.
        val keyword: String? = getAdapter()!!.keyword
        // Null and the empty string both count as no keyword.
        if (TextUtils.isEmpty(keyword)) {
            demoInfo1.visibility = View.GONE
            demoInfo2.setText(R.string.popular_search_demo_info_no_data)
        }
        else {
            demoInfo1.visibility = View.VISIBLE
            demoInfo1.text = keyword
            // Only the values "1" and "2" change the color; any other value leaves the text color
            // from the layout or from an earlier bind of this recycled holder.
            val gender: String? = GlobalSettings.getPreference("gender_prdid")
            if ("1" == gender) {
                demoInfo1.setTextColor(ContextCompat.getColor(context!!, R.color.color_ff4081))
            }
            else if ("2" == gender){
                demoInfo1.setTextColor(ContextCompat.getColor(context!!, R.color.color_0ba0dc))
            }
            demoInfo2.setText(R.string.popular_search_demo_info_data)
        }
    }

    override fun getAdapter(): LatestKeywordAdapter? {
        return super.getAdapter() as LatestKeywordAdapter?
    }

    /**
     * Does nothing when the holder's context is any other activity.
     */
    fun openSearchCategory() {
        if (context is SearchCategoryActivity) {
            (context as SearchCategoryActivity).openPersonalRecommendSetting()
        }
    }

    companion object {
        @JvmStatic
        fun onSettingClick(holder: PopularKeywordDemoHolder, view: View?) {
            holder.openSearchCategory()
        }
    }
}
