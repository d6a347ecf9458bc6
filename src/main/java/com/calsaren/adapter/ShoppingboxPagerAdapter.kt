/*
 * Pages a ViewPager through shopping-box sets; each page is a grid of six fixed slots filled from
 * the first six items of its set. Slot sizes are computed once from the display width.
 * instantiateItem inflates a page, sizes and binds every slot, and adds the page to the container;
 * destroyItem removes it again, and the page view itself serves as the key object. A tap on a slot
 * first sends a click log with the slot, banner, box and screen keys. It then opens the item's app
 * link through an ACTION_VIEW intent, or falls back to NewOutsideActivity with the shop id, link
 * URL and shop name.
 */
package com.calsaren.adapter

import com.calsaren.activity.NewOutsideActivity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.CalsaRen.R
import com.calsaren.bean.ShoppingboxItem
import com.calsaren.bean.ShoppingboxVo
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiUrls
import com.calsaren.network.RequestManager2
import com.calsaren.util.CouponUtils
import com.calsaren.util.ImageLoader2

class ShoppingboxPagerAdapter(private val context: Context, list: List<ShoppingboxVo.ShoppingboxSet?>?) : PagerAdapter() {
    /**
     * The incoming list is copied, and a null list gives an empty adapter.
     */
    private val items: MutableList<ShoppingboxVo.ShoppingboxSet?> = if (list != null) ArrayList(list) else ArrayList()
    private val imageLoader: ImageLoader2 = ImageLoader2(context)
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * These arrays are overwritten each time a page is instantiated, so once several pages exist
     * they refer only to the slots of the page built last.
     */
    private val layouts = arrayOfNulls<RelativeLayout>(6)
    private val images = arrayOfNulls<ImageView>(6)
    private val titles = arrayOfNulls<TextView>(6)
    /**
     * Three slots share the width left after taking off 48dp. On a 1080px display at density 3
     * that is (1080 - 144) / 3 = 312px wide. The 117/104 ratio then gives a 351px slot height, and
     * the 68/104 ratio a 204px gradation height.
     */
    private val itemWidth = (GlobalSettings.getDisplayWidth() - CouponUtils.dpToPx(context, 48)) / 3
    private val itemHeight = itemWidth * 117 / 104
    private val gradationHeight = itemWidth * 68 / 104

    override fun getCount(): Int {
        return items.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val set = getSet(position)
        // Inflated without a parent, so the root's layout params come from addView on the
        // container below.
        val view = inflater.inflate(R.layout.view_grid_shoppingbox, null)
        layouts[0] = view.findViewById<View>(R.id.layout_1) as RelativeLayout
        layouts[1] = view.findViewById<View>(R.id.layout_2) as RelativeLayout
        layouts[2] = view.findViewById<View>(R.id.layout_3) as RelativeLayout
        layouts[3] = view.findViewById<View>(R.id.layout_4) as RelativeLayout
        layouts[4] = view.findViewById<View>(R.id.layout_5) as RelativeLayout
        layouts[5] = view.findViewById<View>(R.id.layout_6) as RelativeLayout
        images[0] = layouts[0]!!.findViewById<View>(R.id.img_product) as ImageView
        images[1] = layouts[1]!!.findViewById<View>(R.id.img_product) as ImageView
        images[2] = layouts[2]!!.findViewById<View>(R.id.img_product) as ImageView
        images[3] = layouts[3]!!.findViewById<View>(R.id.img_product) as ImageView
        images[4] = layouts[4]!!.findViewById<View>(R.id.img_product) as ImageView
        images[5] = layouts[5]!!.findViewById<View>(R.id.img_product) as ImageView
        layouts[0]!!.findViewById<View>(R.id.img_gradation).layoutParams.height = gradationHeight
        layouts[1]!!.findViewById<View>(R.id.img_gradation).layoutParams.height = gradationHeight
        layouts[2]!!.findViewById<View>(R.id.img_gradation).layoutParams.height = gradationHeight
        layouts[3]!!.findViewById<View>(R.id.img_gradation).layoutParams.height = gradationHeight
        layouts[4]!!.findViewById<View>(R.id.img_gradation).layoutParams.height = gradationHeight
        layouts[5]!!.findViewById<View>(R.id.img_gradation).layoutParams.height = gradationHeight
        titles[0] = layouts[0]!!.findViewById<View>(R.id.tv_product_name) as TextView
        titles[1] = layouts[1]!!.findViewById<View>(R.id.tv_product_name) as TextView
        titles[2] = layouts[2]!!.findViewById<View>(R.id.tv_product_name) as TextView
        titles[3] = layouts[3]!!.findViewById<View>(R.id.tv_product_name) as TextView
        titles[4] = layouts[4]!!.findViewById<View>(R.id.tv_product_name) as TextView
        titles[5] = layouts[5]!!.findViewById<View>(R.id.tv_product_name) as TextView
        if (set != null) {
            val shopboxKey = set.shopboxkey
            // An empty or null screen_id falls back to "3001" for the click log.
            val screenId = if (!TextUtils.isEmpty(set.screen_id)) set.screen_id!! else "3001"
            val items = set.items
            if (items != null) {
                // Slots past the end of the item list are hidden. When the set or its items are
                // null, no slot is bound and the page shows the layout as inflated.
                for (i in 0..5) {
                    if (items.size > i) {
                        bindItemView(items[i], screenId, shopboxKey ?: "", layouts[i], images[i], titles[i])
                    } else {
                        layouts[i]!!.visibility = View.INVISIBLE
                    }
                }
            }
        }
        container.addView(view)
        return view
    }

    fun bindItemView(item: ShoppingboxItem?, screenId: String, shopboxKey: String,
                     layout: RelativeLayout?, img: ImageView?, title: TextView?) {
        // Sizing runs before the null check, so an empty slot still keeps the computed size and
        // holds its place in the grid.
        layout!!.layoutParams.width = itemWidth
        layout.layoutParams.height = itemHeight
        if (item != null) {
            layout.visibility = View.VISIBLE
            CouponUtils.loadImageWithLoader(imageLoader, item.deal_img, 0, 0, -1, img)
            if (!TextUtils.isEmpty(item.deal_descr)) {
                val dealDescr = item.deal_descr!!.replace("\r", "")
                val paint = title!!.paint
                // Carriage returns are stripped first, and the text is wrapped to the slot width
                // minus the title's left and right padding.
                title.text = CouponUtils.wrapText(paint, dealDescr,
                        itemWidth - title.paddingLeft - title.paddingRight)
            } else {
                title!!.text = ""
            }
            layout.setOnClickListener {
                handleItemClick(screenId, shopboxKey, item, it)
            }
        } else {
            layout.visibility = View.INVISIBLE
            // The listener is cleared so that a hidden slot keeps no handler for an earlier item.
            layout.setOnClickListener(null)
        }
    }

    fun getSet(position: Int): ShoppingboxVo.ShoppingboxSet? {
        // Positions at or beyond count give null, and the caller then leaves the page unbound.
        return if (count > position) {
            items[position]
        } else null
    }

    fun handleItemClick(screenId: String, shopboxKey: String,
                        item: ShoppingboxItem, v: View) {
        // The log is sent before navigation, whichever path then opens the item.
        sendClickLog(context, screenId, shopboxKey, item)
        if (item.isWebLink) {
            openOutsideActivity(item)
        } else {
            var processed = false
            // Falls through to the outside activity when and_link_url is empty, or when starting
            // the view intent throws, for instance because no app handles the URI.
            if (!TextUtils.isEmpty(item.and_link_url)) {
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.and_link_url)))
                    processed = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (!processed) {
                openOutsideActivity(item)
            }
        }
    }

    fun openOutsideActivity(item: ShoppingboxItem) {
        val intent = Intent(context, NewOutsideActivity::class.java).apply {
            putExtra("sid", item.shop_id)
            putExtra("url", item.link_url)
            putExtra("shop_name", item.shop_name)
        }
        context.startActivity(intent)
    }

    fun sendClickLog(context: Context?, screenId: String?, shopboxKey: String?,
                     item: ShoppingboxItem) {
        // slotkey and bannerkey are sent as "" when null. The caller in this class always passes
        // non-null box and screen keys.
        val map: MutableMap<String?, String?> = HashMap()
        map["slotkey"] = item.slotkey ?: ""
        map["bannerkey"] = item.bannerkey ?: ""
        map["shopboxkey"] = shopboxKey
        map["screen_id"] = screenId
        val url = ApiUrls.getShopboxClickUrl()
        RequestManager2.sendRequest(url, map, null, context)
    }

}
