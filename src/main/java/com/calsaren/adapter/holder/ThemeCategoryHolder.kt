/*
 * Shows one theme category as a square tile in a grid and opens its detail screen when tapped. The
 * constructor makes each tile a third of the screen width. bindCategory loads the image, shows or
 * hides the name and attaches the click handler. The click leads to openThemeDetail, which builds
 * the intent from the category and the adapter type.
 */
package com.calsaren.adapter.holder

import com.calsaren.activity.BestThemeDetailActivity
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.adapter.ProductDealAdapter2
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.BestCateDealListVo.ThemeCategory
import com.calsaren.listener.OnBestDealListener
import com.calsaren.util.CouponUtils
import com.calsaren.util.ImageLoader2

class ThemeCategoryHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup, val dealAdapter: BaseDealAdapter?,
                               imageLoader: ImageLoader2)
    : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_swipe_theme_category) {

    val categoryLayout : RelativeLayout = itemView.findViewById<View>(R.id.rl_theme_category) as RelativeLayout
    val categoryImage : ImageView = itemView.findViewById<View>(R.id.iv_theme_category) as ImageView
    val categoryNameLayout : RelativeLayout = itemView.findViewById<View>(R.id.rl_theme_category_name) as RelativeLayout
    val categoryName : TextView = itemView.findViewById<View>(R.id.tv_theme_category_name) as TextView

    /**
     * This needs an Activity context. On a 1080 px screen each tile is 360 by 360.
     */
    init {
        val screenWidth = CouponUtils.getScreenWidth(context as Activity)
        categoryLayout.layoutParams.width = screenWidth / 3
        categoryLayout.layoutParams.height = screenWidth / 3
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindCategory(item as ThemeCategory, position)
    }

    fun bindCategory(item : ThemeCategory, position: Int) {
        super.bindItem(item, position)
        // The image URL is img_path followed by the URL-encoded img_name, so a name with spaces or
        // non-ASCII characters still forms a valid path.
        CouponUtils.loadImageWithLoader(dealHelper!!,
                item.img_path + CouponUtils.urlEncode(item.img_name),
                R.drawable.bg_loading_image_f6f6f9,
                R.drawable.ic_thumbnail_noimage_vector,
                -1,
                categoryImage)
        // isEmpty starts true so that a null cname hides the name area.
        var isEmpty = true
        if (item.cname != null) {
            // blank when only characters up to the space remain
            isEmpty = item.cname!!.trim { it <= ' ' }.isEmpty()
        }
        categoryNameLayout.visibility = if (isEmpty) View.GONE else View.VISIBLE
        categoryName.text = item.cname
        // The listener is reset on every bind, so a recycled tile opens the category it currently
        // shows.
        itemView.setOnClickListener { view -> onItemClick(item, view) }
    }

    private fun onItemClick(item: ThemeCategory, view: View) {
        openThemeDetail(item.id, item.cid, item.rank)
    }

    /**
     * Without a context nothing happens. selected_cid is added only when the adapter supplies a
     * title through OnBestDealListener. s_cid is 104035 for ProductDealAdapter2 and 1914 for every
     * other adapter.
     */
    fun openThemeDetail(tid: String?, cid: String?, rank: Int) {
        context ?: return
        val intent = Intent(context, BestThemeDetailActivity::class.java)
        intent.putExtra("tid", tid)
        intent.putExtra("cid", cid)
        intent.putExtra("rank", rank)
        if (adapter is OnBestDealListener) {
            intent.putExtra("selected_cid", (adapter as OnBestDealListener).title)
        }
        if (adapter is ProductDealAdapter2) {
            intent.putExtra("s_cid", "104035")
        } else {
            intent.putExtra("s_cid", "1914")
        }
        context!!.startActivity(intent)
    }

}
