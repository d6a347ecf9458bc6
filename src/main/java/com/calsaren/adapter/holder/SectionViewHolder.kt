/*
 * Binds the section header rows of deal and search lists, choosing a title, count, shop-filter
 * label, ad badge and subtitle by the row's itemType string. bindItem casts to SectionRow and
 * hands off to bindSection. bindSection first sets top padding from the position, then configures
 * every header view for the matching type. Last, it may override that padding for one adapter and
 * filter code. getShopNameLabel builds the shop-filter text for deal sections. It reads the
 * excluded shop ids from GlobalSettings and the shop list from CommonDataManager, and yields
 * either a single shop name or a first name plus a count of the others.
 */
package com.calsaren.adapter.holder

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.activity.SearchResultActivity
import com.calsaren.adapter.ProductListAdapter3
import com.calsaren.adapter.SearchResultAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.SectionRow
import com.calsaren.bean.ShopVo
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CommonDataManager
import com.calsaren.util.CouponUtils
import com.calsaren.util.ToastUtil
import java.util.HashMap

class SectionViewHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) :
    BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_deal_section) {
    private val titleView = itemView.findViewById<TextView>(R.id.tvSectionTitle)
    private val countView = itemView.findViewById<TextView>(R.id.tvSectionCount)
    private val optionView = itemView.findViewById<TextView>(R.id.tvSectionOption)
    private val adImage = itemView.findViewById<ImageView>(R.id.ivSectionAd)

    private val subTitleBar = itemView.findViewById<View>(R.id.vSectionSubTitleBar)
    private val subTitleView = itemView.findViewById<TextView>(R.id.tvSectionSubTitle)

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindSection(item as SectionRow, position)
    }

    fun getShopNameLabel(): String {
        // Without a context there is nothing to look up, so the label is empty.
        val context: Context = getContext() ?: return ""
        // Search results keep their own exclusion setting, separate from the one used by other
        // screens.
        val selShopList = if (context is SearchResultActivity) GlobalSettings.getSearchExcludedShopIds() else GlobalSettings.getExcludedShopIds()
        // The !! throws NullPointerException if no shop list is available.
        val shopsInfo: ArrayList<ShopVo.ShopDataDB> = CommonDataManager.getInstance().getSearchShops(context)!!
        val totalKey = shopsInfo.size
        val shopMap = HashMap<String?, String?>()
        // Splitting a blank setting still yields one element, an empty string, so keys is never
        // empty.
        val keys: Array<String> = selShopList.split(",").toTypedArray()

        // When exactly one fewer id than there are shops is excluded, one shop should remain. That
        // branch names it alone, with no count. A blank setting (no shop excluded) is never that
        // case, even with two shops, where its one blank id would match the count.
        if (keys.size != totalKey - 1 || selShopList.isBlank()) {
            // trim whitespace around the first id
            val str = keys[0]
            // Strips characters with code at or below the space character from both ends of the
            // first id. The result is only used for the emptiness test below; the ids removed from
            // the map are the untrimmed ones.
            var startIdx = 0
            var endIdx = str.length - 1
            var startCheck = false
            while (startIdx <= endIdx) {
                val value: Boolean = if (!startCheck) {
                    str[startIdx].code <= ' '.code
                } else {
                    str[endIdx].code <= ' '.code
                }
                if (!startCheck) {
                    if (!value)
                        startCheck = true
                    else
                        startIdx++
                } else {
                    if (!value)
                        break
                    else
                        endIdx--
                }
            }
            // A first id that is empty after trimming, as from a blank setting, means no shop is
            // excluded, so the all-shops label is returned.
            if (str.subSequence(startIdx, endIdx + 1).toString().isEmpty()) {
                return "업체명 : 전체"
            }
            // Maps sid to name so that excluded ids can be removed by key. Ids that match no shop
            // are removed harmlessly.
            for (list in shopsInfo) {
                shopMap[list.sid] = list.name
            }
            for (key in keys) {
                shopMap.remove(key)
            }
            // first shop in list order that is not excluded
            var shopName = ""
            // The scan follows shopsInfo order rather than HashMap order, so the named shop is
            // stable between binds.
            for (info in shopsInfo) {
                if (shopMap[info.sid] != null) {
                    shopName = shopMap[info.sid]!!
                    break
                }
            }
            // Example: with 5 shops and the setting "a,b", keys.size is 2, which is not 4. Both
            // ids are removed, the first remaining shop is named, and the suffix is 5 - 2 - 1 = 2,
            // counting the other remaining shops.
            return "업체명 : " + shopName + "외 " + (totalKey - keys.size - 1)
        } else {
            // Reached when keys.size equals the shop count minus one and the setting is not blank.
            for (list in shopsInfo) {
                shopMap[list.sid] = list.name
            }
            for (key in keys) {
                shopMap.remove(key)
            }
            // With distinct, known ids exactly one entry remains. If none remains, next() throws
            // NoSuchElementException. If several remain, HashMap order decides which name is
            // shown.
            return "업체명 : ${shopMap.values.iterator().next()}"
        }
    }

    /**
     * Holders are recycled, so each branch sets the visibility of every view it depends on rather
     * than relying on the layout's defaults.
     */
    fun bindSection(item: SectionRow, position: Int) {
        super.bindItem(item, position)
        // Only the first row gets an 8dp top gap. Every other row is reset to zero so that a
        // recycled holder does not keep the gap.
        if (position == 0) {
            itemView.setPadding(itemView.paddingLeft, CouponUtils.dpToPxFloat(getContext()!!, 8f), itemView.paddingRight, itemView.paddingBottom)
        } else {
            itemView.setPadding(itemView.paddingLeft, 0, itemView.paddingRight, itemView.paddingBottom)
        }

        // An itemType not listed here leaves the views as the previous binding left them.
        when (item.itemType) {
            "section_deal" -> {
                titleView.setText(R.string.bottom_tab_menu_social)
                val countString = try {
                    // Counts of one million or more are capped. For example, 1234567 shows
                    // "999,999+", while 12345 shows "12,345" with the default locale's grouping
                    // separator.
                    if (item.count < 1000000) String.format("%,d", item.count) else "999,999+"
                } catch (e: Exception) {
                    ""
                }
                countView.text = countString

                // Recomputed on every bind, so a changed exclusion setting shows as soon as the
                // list rebinds.
                val option = getShopNameLabel()
                optionView.text = option
                optionView.visibility = View.VISIBLE

                titleView.visibility = View.VISIBLE
                countView.visibility = View.VISIBLE
                adImage.visibility = View.GONE
                subTitleBar.visibility = View.GONE
                subTitleView.visibility = View.GONE
            }
            "section_inner_recobell" -> {
                // A zero count selects a different header string from a non-zero count.
                if (item.count == 0) {
                    titleView.setText(R.string.header_inner_recobell)
                } else {
                    titleView.setText(R.string.header_inner_recobell_2)
                }
                adImage.visibility = View.GONE

                val countString = try {
                    if (item.count < 1000000) String.format("%,d", item.count) else "999,999+"
                } catch (e: Exception) {
                    ""
                }
                countView.text = countString
                optionView.visibility = View.GONE

                titleView.visibility = View.VISIBLE
                countView.visibility = View.VISIBLE

                subTitleBar.visibility = View.GONE
                subTitleView.visibility = View.GONE
            }
            "section_bb" -> {
                titleView.setText(R.string.header_hotdeal_relation)
                adImage.visibility = View.GONE

                val countString = try {
                    if (item.count < 1000000) String.format("%,d", item.count) else "999,999+"
                } catch (e: Exception) {
                    ""
                }
                countView.text = countString
                optionView.visibility = View.GONE

                titleView.visibility = View.VISIBLE
                countView.visibility = View.VISIBLE

                subTitleBar.visibility = View.GONE
                subTitleView.visibility = View.GONE
            }
            "section_custom" -> {
                titleView.setText(R.string.header_hotdeal_custom)
                adImage.visibility = View.GONE
                // The custom section shows no count text, but the view stays visible and keeps its
                // space.
                countView.text = ""
                optionView.visibility = View.GONE

                titleView.visibility = View.VISIBLE
                countView.visibility = View.VISIBLE

                subTitleBar.visibility = View.GONE
                subTitleView.visibility = View.GONE
            }
            "section_hot_click" -> {
                titleView.setText(R.string.bottom_tab_menu_hot_click)
                adImage.visibility = View.VISIBLE

                val countString = try {
                    if (item.count < 1000000) String.format("%,d", item.count) else "999,999+"
                } catch (e: Exception) {
                    ""
                }
                countView.text = countString
                optionView.visibility = View.GONE

                titleView.visibility = View.VISIBLE
                // The count text is set, but INVISIBLE keeps its space in the layout without
                // showing it.
                countView.visibility = View.INVISIBLE

                subTitleBar.visibility = View.GONE
                subTitleView.visibility = View.GONE

                // Tapping the ad badge shows a toast explaining the ad.
                adImage.setOnClickListener { showAdTextAlert(it) }
            }
            "section_hot_topic" -> {
                titleView.setText(R.string.bottom_tab_menu_hot_topic)
                adImage.visibility = View.GONE
                optionView.visibility = View.GONE
                titleView.visibility = View.VISIBLE
                countView.visibility = View.INVISIBLE

                // The keyword subtitle appears only in search results, and only when that adapter
                // has a non-empty hot-topic keyword.
                val adapter = getAdapter()
                if (adapter is SearchResultAdapter) {
                    val keyword = adapter.getHotTopicKeyword()
                    if (!TextUtils.isEmpty(keyword)) {
                        subTitleBar.visibility = View.VISIBLE
                        // The keyword is shown wrapped in double quotes.
                        subTitleView.text = "\"$keyword\""
                        subTitleView.visibility = View.VISIBLE
                    } else {
                        subTitleView.text = ""
                        subTitleBar.visibility = View.GONE
                        subTitleView.visibility = View.GONE
                    }
                } else {
                    subTitleBar.visibility = View.GONE
                    subTitleView.visibility = View.GONE
                }
            }
            "select_hotdeal_MD" -> {
                // A row without its own title falls back to the string resource.
                if (TextUtils.isEmpty(item.title)) {
                    titleView.setText(R.string.hotdeal_md_people_recommend)
                } else {
                    titleView.text = item.title
                }
                titleView.visibility = View.VISIBLE
                adImage.visibility = View.GONE
                optionView.visibility = View.GONE
                countView.visibility = View.GONE
                subTitleBar.visibility = View.GONE
                subTitleView.visibility = View.GONE
            }
            "select_smart_click" -> {
                titleView.setText(R.string.bottom_tab_menu_smart_click)
                adImage.visibility = View.VISIBLE

                val countString = try {
                    if (item.count < 1000000) String.format("%,d", item.count) else "999,999+"
                } catch (e: Exception) {
                    ""
                }
                countView.text = countString
                optionView.visibility = View.GONE

                titleView.visibility = View.VISIBLE
                countView.visibility = View.INVISIBLE

                subTitleBar.visibility = View.GONE
                subTitleView.visibility = View.GONE

                adImage.setOnClickListener { showAdSmartClickAlert(it) }
            }
        }

        // This runs after the position-based padding and overrides it. Rows of a
        // ProductListAdapter3 with filter code "S" get no top gap when a swipe menu is present,
        // and 8dp otherwise.
        val adapter = getAdapter()
        if (adapter is ProductListAdapter3 && "S" == adapter.filterCode) {
            if (adapter.hasSwipeMenu) {
                itemView.setPadding(itemView.paddingLeft, 0, itemView.paddingRight, itemView.paddingBottom)
            } else {
                itemView.setPadding(itemView.paddingLeft, CouponUtils.dpToPxFloat(getContext()!!, 8f), itemView.paddingRight, itemView.paddingBottom)
            }
        }
    }

    /**
     * Static handlers for the ad badges. Each shows a global toast from a string resource.
     */
    companion object {
        @JvmStatic
        fun showAdTextAlert(v: View) {
            ToastUtil.showGlobalResMessage(R.string.alert_ad_text)
        }

        @JvmStatic
        fun showAdSmartClickAlert(v: View) {
            ToastUtil.showGlobalResMessage(R.string.alert_ad_smart_click_text)
        }
    }
}
