/*
 * Builds a horizontally scrolling row of sub-menu items from a list of Top100SubMenuData and
 * reports clicks and scroll offsets to a FilterListener. setSwipeSubMenuList removes the old
 * content and adds one LinearLayout holding an item per entry, in list order, so an item's list
 * position equals its child index in that row. focusChild and updateMenuSelection rely on that
 * single-row structure. setup must supply a non-null listener before any item is clicked or the
 * view scrolls, because onItemClick and onScrollChanged dereference it with !!. Through setup, the
 * listener also gets a PositionListener that it can call back to scroll this view to an x offset.
 */
package com.calsaren.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.CalsaRen.R
import com.calsaren.bean.Top100SubMenuData
import com.calsaren.listener.FilterListener
import com.calsaren.listener.PositionListener
import com.calsaren.util.CouponUtils
import com.calsaren.util.ImageLoader2

class Top100SubMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : HorizontalScrollView(context, attrs, defStyleAttr) {

    var imageLoader: ImageLoader2? = null
    var menuType: Int = 0
    var subMenuListener: FilterListener? = null

    init {
        configureScroll()
    }

    fun configureScroll() {
        overScrollMode = View.OVER_SCROLL_NEVER
        isHorizontalScrollBarEnabled = false
        // fillViewport stretches the row to at least the view's width when the items are too
        // narrow to fill it.
        isFillViewport = true
    }

    private fun setLayout(data: List<Top100SubMenuData>?) {
        // A null or empty list adds nothing, so the view stays empty after clearMenus.
        if (data != null && data.size > 0) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val ll = LinearLayout(context)
            // Wrap-content width lets the row grow wider than the view so that it can scroll; 8dp
            // of horizontal padding goes at both ends.
            ll.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            ll.orientation = LinearLayout.HORIZONTAL
            val padding = CouponUtils.dpToPx(context, 8)
            ll.setPadding(padding, ll.paddingTop, padding, ll.paddingBottom)

            val size = data.size
            for (position in 0 until size) {
                ll.addView(createMenuItem(position, inflater, data[position]))
            }
            addView(ll)
        }
    }

    fun clearMenus() {
        removeAllViews()
    }

    fun createMenuItem(position: Int, inflater: LayoutInflater, data: Top100SubMenuData): View {
        // The item is inflated against this view for its layout params but not attached; setLayout
        // adds it to the row instead.
        val view = inflater.inflate(R.layout.view_top100_menu, this, false)
        val imageView = view.findViewById<ImageView>(R.id.iv_menu_image)
        val textView = view.findViewById<TextView>(R.id.tv_menu_text)

        // Only type 3 shows an image, and that path requires imageLoader to be non-null.
        if (menuType == 3) {
            // 카테고리 뎁스2는 이미지 적용
            imageView.visibility = View.VISIBLE
            textView.visibility = View.VISIBLE

            CouponUtils.loadImageWithLoader(imageLoader!!, data.url,
                    R.drawable.bg_loading_image_f6f6f9,
                    R.drawable.ic_thumbnail_noimage_small_vector_45,
                    R.color.color_f5f5f5, imageView)
        } else {
            imageView.visibility = View.GONE
            textView.visibility = View.VISIBLE
        }

        textView.text = data.name
        view.setOnClickListener { onItemClick(position, data, it) }
        return view
    }

    private fun onItemClick(position: Int, data: Top100SubMenuData, view: View) {
        subMenuListener!!.onItemChanged(menuType, position, data.id)
    }

    fun setup(imageLoader: ImageLoader2?, type: Int, listener: FilterListener?) {
        this.imageLoader = imageLoader
        this.menuType = type
        subMenuListener = listener
        // The callback's position is passed straight to scrollTo as an x pixel offset, not as an
        // item index.
        listener!!.onFilterItemSelected(type, object : PositionListener {
            override fun onPositionSelected(position: Int) {
                this@Top100SubMenuView.scrollTo(position, 0)
            }
        })
    }

    fun resetScroll() {
        this.smoothScrollTo(0, 0)
        focusChild(0)
    }

    fun focusChild(position: Int) {
        // If the row hasn't been built yet, getChildAt(0) is null, the is-check fails and nothing
        // happens.
        if (getChildAt(0) is LinearLayout) {
            val ll = getChildAt(0) as LinearLayout
            val child = ll.getChildAt(position)
            requestChildFocus(child, child)
        }
    }

    fun scrollToX(pos: Int) {
        scrollTo(pos, 0)
    }

    /**
     * Fires for programmatic scrolls too, such as scrollTo from the setup callback or
     * smoothScrollTo in resetScroll, so every change reports the current scrollX.
     */
    override fun onScrollChanged(l: Int, t: Int, oldL: Int, oldT: Int) {
        super.onScrollChanged(l, t, oldL, oldT)

        subMenuListener!!.onFilterRangeChanged(menuType, scrollX)
    }

    fun updateMenuSelection(position: Int, tabType: Int) {
        if (getChildAt(0) is LinearLayout) {
            val ll = getChildAt(0) as LinearLayout

            var tool: LinearLayout
            var text: TextView
            var image: ImageView

            for (i in 0 until ll.childCount) {
                // Only row children with the ll_top100_menu id are restyled; anything else in the
                // row is skipped.
                if (ll.getChildAt(i) != null && ll.getChildAt(i).id == R.id.ll_top100_menu) {
                    tool = ll.getChildAt(i) as LinearLayout
                    text = tool.findViewById(R.id.tv_menu_text)
                    image = tool.findViewById(R.id.iv_menu_image)

                    // The selected item gets black bold text and its image tint cleared; the
                    // others get grey regular text. Only tabType 1 tints unselected images with
                    // SRC_IN, and for other tab types any filter already on an image is left as it
                    // is.
                    if (i == position) {
                        tool.isFocusable = true
                        text.setTextColor(context.resources.getColor(R.color.black))
                        text.typeface = Typeface.DEFAULT_BOLD
                        image.colorFilter = null
                    } else {
                        tool.isFocusable = false
                        text.setTextColor(context.resources.getColor(R.color.color_545454))
                        text.typeface = Typeface.DEFAULT
                        // 선택되지 않은 이미지 색상
                        if (tabType == 1) {
                            image.setColorFilter(-0x272728, PorterDuff.Mode.SRC_IN)
                        }
                    }

                }
            }

        }
    }

    /**
     * Each call replaces the previous row entirely rather than appending to it.
     */
    fun setSwipeSubMenuList(itemList: List<Top100SubMenuData>?) {
        clearMenus()
        setLayout(itemList)
    }
}
