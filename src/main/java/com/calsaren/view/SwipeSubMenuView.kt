/*
 * Horizontal scroll strip of sub-menu items built from a list, with either image-and-text or
 * text-only items, one selected at a time. setSwipeSubMenuList triggers buildMenu, which reads
 * imageTab, menuId and imageLoader, so those setters must be called first. Selection lives in each
 * title's isSelected state, plus bold type in image mode. Two instances with ids sv_clearances and
 * sv_clearances_holder mirror each other's scroll: the first pushes to the holder found in
 * fragmentView, the holder pushes to syncScrollView, and syncScroll pulls the other's offset
 * instead.
 */
package com.calsaren.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.CalsaRen.R
import com.calsaren.bean.SwipeSubMenuData
import com.calsaren.util.CouponUtils
import com.calsaren.util.ImageLoader2

import java.util.ArrayList

class SwipeSubMenuView : HorizontalScrollView {
    /**
     * Row holding the items; recreated by every buildMenu.
     */
    private var itemContainer: LinearLayout? = null
    private var subMenuList: ArrayList<SwipeSubMenuData>? = null
    private var textViews: ArrayList<TextView>? = null
    private var onClickListener: OnSubMenuClickListener? = null
    private var imageLoader: ImageLoader2? = null
    private var menuId: String? = null
    private var fragmentView: View? = null
    private var imageTab: Boolean = false
    private var syncScrollView: HorizontalScrollView? = null

    /**
     * Left inset of the item row in pixels, set by buildMenu and subtracted in scrollToPosition so
     * the target item keeps that inset.
     */
    private var leftPadding: Int = 0

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initScroll()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initScroll()
    }

    /**
     * Negative values leave the padding unchanged.
     */
    private fun setTopPadding(top: Int) {
        if (top < 0) {
            return
        }
        setPadding(paddingLeft, top, paddingRight, paddingBottom)
    }

    /**
     * Removes the item row and drops the title list; subMenuList stays, so isSubMenuEmpty can
     * still be false.
     */
    fun clearItems() {
        removeAllViews()
        if (textViews != null) {
            textViews!!.clear()
            textViews = null
        }
    }

    /**
     * Bold marks selection only in image mode; text items rely on isSelected alone.
     */
    fun setTextBold(textView: TextView, isBold: Boolean) {
        if (imageTab) {
            if (isBold)
                textView.typeface = Typeface.DEFAULT_BOLD
            else
                textView.typeface = Typeface.DEFAULT
        }
    }

    fun initScroll() {
        this.isHorizontalScrollBarEnabled = false
        isFillViewport = true
    }

    /**
     * True for a null or empty list.
     */
    val isSubMenuEmpty: Boolean
        get() = if (subMenuList != null && subMenuList!!.size > 0) {
            false
        } else true

    interface OnSubMenuClickListener {
        fun onSubMenuClick(position: Int, swipeSubMenuData: SwipeSubMenuData)
    }

    fun scrollToPosition(position: Int) {
        if (itemContainer != null) {
            if (itemContainer!!.childCount <= position)
                return

            // Target offset is the item's x less the left inset, clamped at 0; with x 215 and
            // inset 20 it scrolls to 195.
            var scrollX = itemContainer!!.getChildAt(position).x.toInt() - leftPadding
            if (scrollX <= 0) {
                scrollX = 0
            }
            if (scrollX >= 0) {
                scrollTo(scrollX, 0)
                // Pushes the new offset to the paired strip.
                syncScrollPosition()
            }
        }
    }

    fun buildMenu() {
        clearItems()

        textViews = ArrayList()
        itemContainer = LinearLayout(context)
        val layoutParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        itemContainer!!.layoutParams = layoutParam
        itemContainer!!.orientation = LinearLayout.HORIZONTAL

        addView(itemContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // A NullPointerException anywhere in building, such as missing layout params or a null
        // list, ends it quietly and keeps the items already added.
        try {
            // Image mode uses an 86dp strip with a 15dp left inset only, whatever the menuId; text
            // mode uses 62dp with 20dp on both sides.
            if (imageTab) {
                if (menuId == "S_118") {
                    layoutParams.height = CouponUtils.dpToPxFloat(context, 86f)
                    leftPadding = CouponUtils.dpToPx(context, 15)
                    itemContainer!!.setPadding(leftPadding, paddingTop, 0, paddingBottom)
                } else {
                    layoutParams.height = CouponUtils.dpToPxFloat(context, 86f)
                    leftPadding = CouponUtils.dpToPx(context, 15)
                    itemContainer!!.setPadding(leftPadding, paddingTop, 0, paddingBottom)
                }
            } else {
                layoutParams.height = CouponUtils.dpToPxFloat(context, 62f)
                leftPadding = CouponUtils.dpToPx(context, 20)
                itemContainer!!.setPadding(leftPadding, paddingTop, leftPadding, paddingBottom)
            }

            for (i in subMenuList!!.indices) {
                val view: View
                if (imageTab) {
                    // Menu S_118 uses its own image layout and no-image drawable.
                    if (menuId == "S_118")
                        view = LayoutInflater.from(context).inflate(R.layout.item_clearances_image, itemContainer, false)
                    else
                        view = LayoutInflater.from(context).inflate(R.layout.item_clearances_lage_image, itemContainer, false)
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.item_clearances_text, itemContainer, false)
                }
                // Images load only when a loader was set before building.
                if (imageTab && imageLoader != null) {
                    val logo = view.findViewById<ImageView>(R.id.iv_logo)
                    var defaultImage = R.drawable.ic_thumbnail_noimage_small_vector_62_55
                    if (menuId == "S_118")
                        defaultImage = R.drawable.ic_thumbnail_noimage_small_vector_100_48
                    CouponUtils.loadImageWithLoader(imageLoader!!, subMenuList!![i].image_url, -1, defaultImage, -1, logo)
                }

                val data = subMenuList!![i]
                val tvTitle = view.findViewById<TextView>(R.id.tv_name)
                textViews!!.add(tvTitle)
                tvTitle.text = subMenuList!![i].cname
                // The first item starts selected.
                if (i == 0) {
                    tvTitle.isSelected = true
                    setTextBold(tvTitle, true)
                } else {
                    tvTitle.isSelected = false
                    setTextBold(tvTitle, false)
                }
                // Taps on the selected item are ignored; otherwise the selection moves and the
                // listener, if any, gets the index and that item's data.
                view.setOnClickListener { v ->
                    if (textViews!![i].isSelected) {
                        return@setOnClickListener
                    }
                    setMenuSelectPosition(i)

                    if (onClickListener != null) {
                        onClickListener!!.onSubMenuClick(i, data)
                    }

                }
                itemContainer!!.addView(view)
            }
        } catch (e: NullPointerException) {
        }

    }

    /**
     * Selects the item whose cid matches and returns its index; with no match the first item is
     * selected and 0 returned, and an empty cid or no items returns 0 without touching selection.
     * It indexes subMenuList by title count, so both must come from the same build.
     */
    fun findPositionByCid(cid: String): Int {
        var position = 0
        if (textViews != null) {
            val length = textViews!!.size
            if (length == 0) {
                return position
            }
            if (TextUtils.isEmpty(cid)) {
                return position
            }
            var isSelected = false
            for (i in 0..length - 1) {
                if (cid == subMenuList!![i].cid) {
                    textViews!![i].isSelected = true
                    setTextBold(textViews!![i], true)
                    isSelected = true
                    position = i
                } else {
                    textViews!![i].isSelected = false
                    setTextBold(textViews!![i], false)
                }
            }
            if (!isSelected) {
                textViews!![0].isSelected = true
                setTextBold(textViews!![0], true)
            }
        }
        return position
    }

    /**
     * Pushes this strip's offset onto its partner: sv_clearances onto the holder inside
     * fragmentView, the holder onto syncScrollView; other ids do nothing.
     */
    fun syncScrollPosition() {
        if (id == R.id.sv_clearances) {
            if (fragmentView != null) {
                val clearancesMenuHolder = fragmentView!!.findViewById<SwipeSubMenuView?>(R.id.sv_clearances_holder) ?: return
                // The equality check stops the partner's own onScrollChanged from bouncing the
                // offset back endlessly.
                if (scrollX != clearancesMenuHolder.scrollX) {
                    clearancesMenuHolder.scrollTo(scrollX, 0)
                }
            }
        } else if (id == R.id.sv_clearances_holder && syncScrollView != null) {
            if (scrollX != syncScrollView!!.scrollX) {
                syncScrollView!!.scrollTo(scrollX, 0)
            }
        }
    }

    /**
     * Counterpart that pulls the partner's offset into this strip, with the same id rules.
     */
    fun syncScroll() {
        if (id == R.id.sv_clearances) {
            if (fragmentView != null) {
                val clearancesMenuHolder = fragmentView!!.findViewById<SwipeSubMenuView?>(R.id.sv_clearances_holder) ?: return
                if (scrollX != clearancesMenuHolder.scrollX) {
                    scrollTo(clearancesMenuHolder.scrollX, 0)
                }
            }
        } else if (id == R.id.sv_clearances_holder && syncScrollView != null) {
            if (scrollX != syncScrollView!!.scrollX) {
                scrollTo(syncScrollView!!.scrollX, 0)
            }
        }
    }

    /**
     * Every scroll, whether by the user or by scrollTo, is mirrored at once.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        syncScrollPosition()
    }

    fun setFragmentView(fragmentView: View?) {
        this.fragmentView = fragmentView
    }

    fun setImageTab(imageTab: Boolean) {
        this.imageTab = imageTab
    }

    fun setMenuId(menuId: String?) {
        this.menuId = menuId
    }

    /**
     * Positions at or past the item count are ignored.
     */
    fun setMenuSelectPosition(position: Int) {
        if (textViews != null && textViews!!.size > position) {
            textViews!![position].isSelected = true
            setTextBold(textViews!![position], true)
            for (i in textViews!!.indices) {
                if (i != position) {
                    textViews!![i].isSelected = false
                    setTextBold(textViews!![i], false)
                }
            }
        }
    }

    /**
     * A null or empty list only clears the strip.
     */
    fun setSwipeSubMenuList(subMenuList: ArrayList<SwipeSubMenuData>?) {
        this.subMenuList = subMenuList
        if (this.subMenuList == null || this.subMenuList!!.size <= 0) {
            clearItems()
            return
        }
        buildMenu()
    }

    fun setSyncHorizontalScrollView(syncScrollView: HorizontalScrollView?) {
        this.syncScrollView = syncScrollView
    }

    fun setonClickClearances(onClickListener: OnSubMenuClickListener?) {
        this.onClickListener = onClickListener
    }

    fun setImageLoader(imageLoader: ImageLoader2?) {
        this.imageLoader = imageLoader
    }
}
