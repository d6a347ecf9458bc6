/*
 * Fills a fixed set of tab views, already present in the inflated layout, with theme tabs, and
 * marks the selected tab by disabling its title. setData maps tab i onto child i, so tabs beyond
 * the child count are not shown and surplus children are hidden. It ends by reapplying the stored
 * selection, so setSelectMid works before or after it. setImageLoader must come before setData for
 * icons to be loaded from URLs.
 */
package com.calsaren.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.CalsaRen.R
import com.calsaren.activity.SpecialThemeListActivity
import com.calsaren.bean.SwipeThemeDealListVo
import com.calsaren.listener.BaseListener
import com.calsaren.listener.TabListener
import com.calsaren.util.CouponUtils
import com.calsaren.util.ImageLoader2

import java.util.ArrayList

class SpecialThemeTopTabView : RelativeLayout {
  private var tabLayout: LinearLayout? = null
  private var tabScrollView: HorizontalScrollView? = null
  private var onBaseAdapterListener: BaseListener? = null
  private var imageLoader: ImageLoader2? = null
  private var tabViews: ArrayList<TextView>? = null
  private var tabs: ArrayList<SwipeThemeDealListVo.SwipeThemeTab>? = null
  /**
   * Mid of the selected tab, kept so each setData call can reapply the selection.
   */
  private var selectedMid: String? = null

  constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    initView()
  }

  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    initView()
  }

  /**
   * Marks the selection by disabling the title whose tag equals selectedMid and enabling the rest;
   * a null mid leaves every title as it was.
   */
  fun setSelectTabMenu(selectedMid: String?) {
    if (selectedMid == null) return
    val lTabViews = tabViews
    if (lTabViews != null) {
      if (lTabViews.size > 0) {
        val length = lTabViews.size
        var i = 0
        while (i < length) {
          lTabViews[i].isEnabled = selectedMid != lTabViews[i].tag
          i++
        }
      }
    }
  }

  fun initView() {
    View.inflate(context, R.layout.view_special_theme_top_tab, this)
    tabLayout = findViewById(R.id.ll_theme_top_tab)
    tabScrollView = findViewById(R.id.hsv_theme_top_tab)
    tabViews = ArrayList()
  }

  /**
   * Scrolls so the tab's left edge sits at the strip's start: a child at x 240 gives scrollTo(240,
   * 0), while the first tab at x 0 or an index past the child count does nothing.
   */
  fun scrollToTab(tabIndex: Int) {
    if (tabLayout != null) {
      if (tabLayout!!.childCount > tabIndex) {
        val scrollX = tabLayout!!.getChildAt(tabIndex).x.toInt()
        if (scrollX > 0) {
          tabScrollView!!.scrollTo(scrollX, 0)
        }
      }
    }
  }

  fun setData(tabs: ArrayList<SwipeThemeDealListVo.SwipeThemeTab>?) {
    this.tabs = tabs
    if (tabViews != null) {
      // Titles are collected afresh below, so only titles of shown tabs end up in the list.
      tabViews!!.clear()
    }
    if (tabLayout != null) {
      if (tabViews != null) {
        val lTabLayout = tabLayout
        val length = lTabLayout!!.childCount
        for (i in 0..length - 1) {
          val tabDeal: SwipeThemeDealListVo.SwipeThemeTab?
          if (tabs != null && tabs.size > i) {
            tabDeal = tabs[i]
          } else {
            tabDeal = null
          }
          val tabLayoutChild = lTabLayout.getChildAt(i)
          if (tabDeal == null) {
            tabLayoutChild.visibility = View.GONE
            tabLayoutChild.setOnClickListener(null)
          } else {
            tabLayoutChild.visibility = View.VISIBLE
            val ivIcon = tabLayoutChild.findViewById<CircleImageView>(R.id.iv_icon)
            val tvTitle = tabLayoutChild.findViewById<TextView>(R.id.tv_title)
            // The tag carries the mid that setSelectTabMenu compares against.
            tvTitle.tag = tabDeal.mid
            // Without a loader or an image URL the icon shows the no-image drawable.
            if (imageLoader != null && !TextUtils.isEmpty(tabDeal.img_url)) {
              CouponUtils.loadImageWithLoader(
                  imageLoader!!,
                  tabDeal.img_url,
                  R.drawable.bg_loading_image_f6f6f9,
                  R.drawable.ic_thumbnail_noimage_vector,
                  -1,
                  ivIcon
              )
            } else {
              ivIcon.setImageResource(R.drawable.ic_thumbnail_noimage_vector)
            }
            tvTitle.setText(tabDeal.mname)
            tabViews!!.add(tvTitle)
          }
          // A click goes to a TabListener if one is set, passing the index and mid, otherwise to
          // the hosting SpecialThemeListActivity.
          tabLayoutChild.setOnClickListener { v ->
            if (onBaseAdapterListener != null && onBaseAdapterListener is TabListener) {
              (onBaseAdapterListener as TabListener).onCheckChanged(i, tabDeal!!.mid, false)
            } else if (context is SpecialThemeListActivity) {
              (context as SpecialThemeListActivity).selectTheme(tabDeal!!.mid, i)
            }
          }
        }
        setSelectTabMenu(selectedMid)
      }
    }
  }

  fun setImageLoader(imageLoader: ImageLoader2?) {
    this.imageLoader = imageLoader
  }

  fun setOnBaseAdapterListener(onBaseAdapterListener: BaseListener?) {
    this.onBaseAdapterListener = onBaseAdapterListener
  }

  fun setSelectMid(mid: String?) {
    selectedMid = mid
    setSelectTabMenu(selectedMid)
  }
}
