package com.calsaren.view

import com.calsaren.activity.BestThemeDetailActivity
import com.calsaren.activity.NewStyleShopDetailActivity
import com.calsaren.activity.ProductFragmentActivity
import com.calsaren.activity.QnaActivity
import com.calsaren.activity.SearchCategoryActivity
import com.calsaren.activity.SearchResultActivity
import com.calsaren.activity.SeenProductActivity
import com.calsaren.activity.NewComparePriceDetailActivity
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.CalsaRen.R
import com.calsaren.adapter.InfinitePagerAdapter
import com.calsaren.util.CouponUtils

/**
 * To be used with ViewPager to provide a tab indicator component which give constant feedback as to
 * the user's scroll progress.
 *
 *
 * To use the component, simply add it to your view hierarchy. Then in your
 * [android.app.Activity] or [android.support.v4.app.Fragment] call
 * [.setViewPager] providing it the ViewPager this layout is being used for.
 *
 *
 * The colors can be customized in two ways. The first and simplest is to provide an array of colors
 * via [.setSelectedIndicatorColors] and [.setDividerColors]. The
 * alternative is via the [CoochaSlidingTabLayout.CustomTabColorizer] interface which provides you complete control over
 * which color is used for any individual position.
 */
class CoochaSlidingTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : HorizontalScrollView(context, attrs, defStyle) {

    /**
     * A custom [ViewPager.OnPageChangeListener] which is set to this view, rather than the listener of view pager.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null


    /**
     * Allows complete control over the colors drawn in the tab layout. Set with
     * [CoochaSlidingTabLayout.setCustomTabColorizer].
     */
    interface CustomTabColorizer {
        /**
         * Called with a tab position to choose the indicator color for that tab.
         */
        fun getIndicatorColor(position: Int): Int
        fun getDividerColor(position: Int): Int
    }

    /**
     * tab이 클릭 되었을 때 호출되는 callback
     */
    interface OnPositionClickListener {
        /**
         * Receives the tapped tab's index in title-list mode.
         */
        fun onPositionClicked(position: Int)
    }

    companion object

    /**
     * 상단의 인디케이터 tab의 background lyaout id
     */
    private var indicatorLayoutRes: Int = 0
    /**
     * 상단의 추천, 리뷰, 큐앤에이.. 등과 같이 indicator tab 의 가장 상위 layout id
     */
    private var rlIndicatorId: Int = 0
    /**
     * indicator tab에 표시되는 title 의  text view id
     */
    private var titleViewId: Int = 0

    /**
     * indicator tab에 표시되는 title 의 badge 표시하는 text view id
     */
    private var badgeViewId: Int = 0
    /**
     * indicator tab에 표시되야 하는  new icon의 flag array
     */
    private var newIconFlags: IntArray? = null

    /**
     * indicator tab에 표시되야 하는  new icon image view id
     */
    private var newIconViewId: Int = 0

    /**
     * indicator tab에 표시되야 하는  style shop icon의 flag array
     */
    private var styleShopIconFlags: IntArray? = null

    /**
     * indicator tab에 표시되야 하는  style shop icon image view id
     */
    private var styleShopIconViewId: Int = 0

    /**
     * view pager
     */
    private var viewPager: ViewPager? = null

    private var badgeCounts: IntArray? = null

    private var titleList: ArrayList<String>? = null

    fun setTitleList(titleList: ArrayList<String>?) {
        // The field is assigned before populating because realCount reads titleList when there is
        // no pager.
        this.titleList = titleList
        mTabStrip.removeAllViews()
        if (titleList != null && titleList.size > 0) {
            populateTitles(titleList)
        }
    }

    private var onClickPositionListener: OnPositionClickListener? = null
    private var onTabClickListener: OnClickListener? = null

    fun setOnClickPositionListener(listener: OnPositionClickListener?) {
        onClickPositionListener = listener
    }

    fun setOnTabClickListener(listener: OnClickListener?) {
        onTabClickListener = listener
    }

    private val lastSelectedPosition: Int = -1

    val mTabStrip: CoochaSlidingTabStrip
    var mTitleOffset: Int = 0

    val realCount: Int
        get() {
            if (viewPager?.adapter != null) {
                // For an infinite pager the adapter count covers the repeated pages, so the real
                // count comes from InfinitePagerAdapter. Without a pager, the title list size is
                // used, and 0 is returned when neither is set.
                return if (viewPager is InfiniteViewPager && viewPager!!.adapter is InfinitePagerAdapter) {
                    val adapter = viewPager!!.adapter as InfinitePagerAdapter
                    adapter.realCount
                } else {
                    viewPager!!.adapter!!.count
                }
            } else {
                return if (titleList != null) {
                    titleList!!.size
                } else 0
            }
        }

    init {

        // Disable the Scroll Bar
        isHorizontalScrollBarEnabled = false
        // Make sure that the Tab Strips fills this View
        isFillViewport = true
        setBackgroundColor(Color.WHITE)
        // 24dp converted to pixels, for example 72 px at density 3. scrollToTab subtracts it so
        // the previous tab stays in view.
        mTitleOffset = (24 * resources.displayMetrics.density).toInt()
        this.mTabStrip =
            CoochaSlidingTabStrip(context, R.attr.vpiTextImageTabLayoutPageIndicatorStyle)
        //get attrs
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator)
        val indicatorLeftRight = styledAttributes.getDimensionPixelSize(R.styleable.ViewPagerIndicator_vpi_d_indicatorLeftRight, 0)
        // The same attribute value pads both the left and right of the strip. Only the vertical
        // padding is kept as it was.
        mTabStrip.setPadding(indicatorLeftRight, mTabStrip.paddingTop, indicatorLeftRight, mTabStrip.paddingBottom)
        //상단 라인
        val borderColorTop = styledAttributes.getColor(R.styleable.ViewPagerIndicator_vpi_l_topBorderColor, 0)
        val borderColorHeightTop = styledAttributes.getDimensionPixelSize(R.styleable.ViewPagerIndicator_vpi_m_topBorderHeight, 0)

        mTabStrip.setTopBorderColor(borderColorTop)
        mTabStrip.setTopBorderHeight(borderColorHeightTop)

        //하단 라인
        val borderColor = styledAttributes.getColor(R.styleable.ViewPagerIndicator_vpi_a_bottomBorderColor, 0x19000000)
        val borderHeight = styledAttributes.getDimensionPixelSize(R.styleable.ViewPagerIndicator_vpi_b_bottomBorderHeight,
            resources.getDimension(R.dimen.tab_bottom_border_thickness_dips).toInt())

        //탭
        val selectedIndicatorColor = styledAttributes.getDimensionPixelSize(R.styleable.ViewPagerIndicator_vpi_g_selectedIndicatorThickness,
            resources.getDimension(R.dimen.tab_selected_indicator_thickness_dips).toInt())

        mTabStrip.setBottomBorderColor(borderColor)
        mTabStrip.setBottomBorderHeight(borderHeight)
        mTabStrip.setSelectedIndicatorThickness(selectedIndicatorColor.toFloat())

        // The typed array is recycled once every attribute has been read. No attribute is read
        // after this point.
        styledAttributes.recycle()
        configureIndicatorLayout(context)
        // The strip is added with MATCH_PARENT in both directions. Together with isFillViewport,
        // this keeps it at least as wide as this view.
        addView(mTabStrip, -1, -1)
    }

    /**
     * Create the default view to be used for tabs. This is called if no tab layout resource is set.
     */

    private fun createDefaultTabView(context: Context): TextView {
        // This view is used only when indicatorLayoutRes is 0. It uses 12sp bold all-caps text and
        // 16dp padding on every side.
        val textView = TextView(context)
        textView.gravity = Gravity.CENTER
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        textView.setTypeface(Typeface.DEFAULT_BOLD)
        val outValue = TypedValue()
        getContext().theme.resolveAttribute(R.attr.selectableItemBackground, outValue, true)
        textView.setBackgroundResource(outValue.resourceId)
        textView.isAllCaps = true
        val padding = (16 * resources.displayMetrics.density).toInt()
        textView.setPadding(padding, padding, padding, padding)

        return textView
    }

    private fun configureIndicatorLayout(context: Context) {
        // The tab layout is chosen by the exact type of the context. A context that wraps an
        // activity falls through to the default layout.
        if (context is ProductFragmentActivity) {
            setTabViewIds(
                R.layout.layout_indicator_main,
                R.id.rl_indicator,
                R.id.tv_indicator,
                R.id.tv_badge,
                R.id.iv_new_icon,
                R.id.iv_style_shop_icon
            )
        } else if (context is BestThemeDetailActivity) {
            setTabIds(R.layout.layout_indicator_style_shop, R.id.tv_indicator, R.id.tv_badge)
            setBackgroundColor(Color.WHITE)
        } else if (context is NewComparePriceDetailActivity) {
            setTabIds(R.layout.layout_indicator_style_shop, R.id.tv_indicator, R.id.tv_badge)
            setBackgroundColor(Color.WHITE)
        } else if (context is SeenProductActivity) {
            setTabIds(R.layout.layout_indicator_search, R.id.tv_indicator, R.id.tv_badge)
        } else if (context is SearchCategoryActivity) {
            setTabIds(R.layout.layout_indicator_search, R.id.tv_indicator, R.id.tv_badge)
        } else if (context is SearchResultActivity) {
            setTabIds(R.layout.layout_indicator_search, R.id.tv_indicator, R.id.tv_badge)
        } else if (context is QnaActivity) {
            setTabIds(R.layout.layout_indicator_search, R.id.tv_indicator, R.id.tv_badge)
        } else if (context is NewStyleShopDetailActivity) {
            setTabIds(R.layout.layout_indicator_search, R.id.tv_indicator, R.id.tv_badge)
        } else {
            setTabIds(R.layout.layout_indicator, R.id.tv_indicator, R.id.tv_badge)
        }
    }

    fun selectTab(child: View) {
        child.isSelected = true
        val textView = child.findViewById<View>(R.id.tv_indicator)
        if (textView != null) {
            (textView as TextView).setTypeface(Typeface.DEFAULT_BOLD)

        }
    }

    /**
     * tab image만으로 구성된 layout의 id setting
     * 큐앤에이, 이미지, ... tab들
     * @param layoutRes     indicator tab background Layout
     * @param ivIndicator   indicator tab에 표시되는 title text view
     * @param tvBadge       indicator tab에 표시되는 title의 뱃지
     */
    fun setTabIds(layoutRes: Int, ivIndicator: Int, tvBadge: Int) {
        indicatorLayoutRes = layoutRes
        titleViewId = ivIndicator
        badgeViewId = tvBadge
    }

    /**
     * 추천, 리뷰, 큐앤에이.. 등과 같이 indicator tab들
     *
     * @param layoutRes     indicator tab background Layout
     * @param rlIndicatorId indicator tab 등의 가장 상위 layout id
     * @param ivIndicator   indicator tab에 표시되는 title text view
     * @param tvBadge       indicator tab에 표시되는 title의 뱃지
     * @param ivNewIcon     indicator tab에 표시되는 new icon
     * @param ivStyleshop   indicator tab에 표시되는 stylehshop icon
     */
    fun setTabViewIds(
        layoutRes: Int, rlIndicatorId: Int, ivIndicator: Int, tvBadge: Int,
        ivNewIcon: Int, ivStyleshop: Int
    ) {
        indicatorLayoutRes = layoutRes
        this.rlIndicatorId = rlIndicatorId
        titleViewId = ivIndicator
        badgeViewId = tvBadge
        newIconViewId = ivNewIcon
        styleShopIconViewId = ivStyleshop
    }

    /**
     * Set the [android.support.v4.view.ViewPager.OnPageChangeListener]. When using [CoochaSlidingTabLayout] you are
     * required to set any [android.support.v4.view.ViewPager.OnPageChangeListener] through this method. This is so
     * that the layout can update it's scroll position correctly.
     *
     * @see android.support.v4.view.ViewPager.setOnPageChangeListener
     */
    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener?) {
        pageChangeListener = listener
    }

    /**
     * Set the custom [CustomTabColorizer] to be used.
     *
     * If you only require simple custmisation then you can use
     * [.setSelectedIndicatorColors] and
     * [.setDividerColors] to achieve similar effects.
     */
    fun setCustomTabColorizer(tabColorizer: CustomTabColorizer?) {
        mTabStrip.setCustomTabColorizer(tabColorizer)
    }

    /**
     * Sets the colors to be used for indicating the selected tab. These colors are treated as a
     * circular array. Providing one color will mean that all tabs are indicated with the same color.
     */
    fun setSelectedIndicatorColors(vararg colors: Int) {
        // The colors are forwarded to the strip unchanged.
        mTabStrip.setSelectedIndicatorColors(*colors)
    }
    /**
     * 하단 line 설정
     * @param color 하단 라인 color
     */
    fun setBottomBoardColor(color: Int) {
        mTabStrip.setBottomBorderColor(color)
    }

    /**
     * Sets the colors to be used for tab dividers. These colors are treated as a circular array.
     * Providing one color will mean that all tabs are indicated with the same color.
     */
    fun setDividerColors(vararg colors: Int) {
        mTabStrip.setDividerColors(*colors)
    }

    /**
     * 선택된 indicator의 하단 tap표시 높이 설정
     * @param thickness 높이조절
     */
    fun setSelectedIndicatorThickness(thickness: Float) {
        mTabStrip.setSelectedIndicatorThickness(thickness)
    }


    @SuppressWarnings("unused")
    fun setCurrentItem(current: Int) {
        if (viewPager != null) {
            // Without a pager this does nothing.
            viewPager!!.currentItem = current
        }
    }

    /**
     * Set the [ViewPager] to use as the data source for the tabs. Every time the
     * [PagerAdapter] dataset changes, you should call this method again to update the tabs.
     */
    fun setViewPager(viewPager: ViewPager?) {
        // Existing tabs are cleared first so that calling this again after an adapter change
        // rebuilds the tabs instead of appending duplicates.
        mTabStrip.removeAllViews()

        this.viewPager = viewPager
        if (viewPager != null) {
            // This replaces the pager's single listener with the tab listener. Other code must
            // register through setOnPageChangeListener on this class instead, or it will override
            // tab tracking.
            viewPager.setOnPageChangeListener(TabPageChangeListener())
            populateTabs()
        }
    }

    @SuppressWarnings("unused")
    fun setupWithViewPager(viewPager: ViewPager?, currentItem: Int) {

        // The pager is attached before currentItem is set, so the tab listener sees the initial
        // page change.
        setViewPager(viewPager)
        if (viewPager != null) {
            viewPager.currentItem = currentItem
        }
    }

    fun setImageCount(badgeCounts: IntArray?) {
        // Badges are applied only while tabs are built, so this rebuilds all tabs, from the pager
        // or from the title list.
        this.badgeCounts = badgeCounts
        mTabStrip.removeAllViews()
        if (viewPager != null) {
            populateTabs()
        } else if (titleList != null && titleList!!.size > 0) {
            populateTitles(titleList)
        }
    }

    fun setNewIconYns(newIconFlags: IntArray?) {
        // Changes to the new-icon flags take effect only the next time tabs are populated.
        this.newIconFlags = newIconFlags
    }

    fun setStyleShopIconYns(styleShopIconFlags: IntArray?) {
        // Changes to the style-shop flags take effect only the next time tabs are populated.
        this.styleShopIconFlags = styleShopIconFlags
    }

    fun deselectTab(position: Int) {
        val v = mTabStrip.getChildAt(position)
        v.isSelected = false
        val textView = v.findViewById<View>(R.id.tv_indicator)
        if (textView != null) {
            // In ProductFragmentActivity an unselected title uses the normal typeface. Elsewhere
            // titles stay bold whether selected or not. The position must be an existing child, or
            // v is null.
            if (context is ProductFragmentActivity) {
                (textView as TextView).setTypeface(Typeface.DEFAULT)
            } else {
                (textView as TextView).setTypeface(Typeface.DEFAULT_BOLD)
            }
        }
    }

    /**
     * 데이터 세팅
     */
    private fun populateTabs() {
        val adapter = viewPager!!.adapter
        val tabClickListener = TabClickListener()

        val count = realCount
        for (i in 0 until count) {
            var tabView: View? = null
            var indicatorLayout: RelativeLayout? = null
            var titleTextView: TextView? = null
            var badgeTextView: TextView? = null
            var newIcon: ImageView? = null
            var styleShopIcon: ImageView? = null
            if (indicatorLayoutRes != 0) {
                tabView = LayoutInflater.from(context).inflate(indicatorLayoutRes, mTabStrip, false)
                val rlIndicatorView = tabView!!.findViewById<View>(rlIndicatorId)
                // Each type check turns a missing or differently typed view into null, so layouts
                // without that view simply skip the feature. Only the setTabViewIds ids provide
                // the icon views and rlIndicatorId.
                indicatorLayout = if (rlIndicatorView is RelativeLayout) rlIndicatorView else null

                val titleView = tabView.findViewById<View>(titleViewId)
                titleTextView = if (titleView is TextView) titleView else null

                val badgeView = tabView.findViewById<View>(badgeViewId)
                badgeTextView = if (badgeView is TextView) badgeView else null

                val newIconView = tabView.findViewById<View>(newIconViewId)
                newIcon = if (newIconView is ImageView) newIconView else null

                val styleShopIconView = tabView.findViewById<View>(styleShopIconViewId)
                styleShopIcon = if (styleShopIconView is ImageView) styleShopIconView else null

                // The first tab in ProductFragmentActivity loses its left margin. If the inflated
                // params are not LinearLayout.LayoutParams, the cast fails, the exception is
                // swallowed and the inflated margin is kept.
                if (i == 0 && context is ProductFragmentActivity) {
                    try {
                        (tabView.layoutParams as LinearLayout.LayoutParams).leftMargin = 0
                    } catch (ignore: Exception) {
                    }

                }
            }

            if (tabView == null) {
                tabView = createDefaultTabView(context)
            }

            if (titleTextView == null && tabView is TextView) {
                titleTextView = tabView as TextView?
            }

            if (newIcon != null) {
                // Only a flag value of 1 shows the new icon. A missing entry or any other value
                // hides it. The tab's tag is always set to a Boolean that records whether the icon
                // is shown.
                if (newIconFlags != null && newIconFlags!!.size > i) {
                    if (newIconFlags!![i] == 1) {
                        newIcon.visibility = View.VISIBLE
                        tabView.tag = true
                    } else {
                        newIcon.visibility = View.GONE
                        tabView.tag = false
                    }
                } else {
                    newIcon.visibility = View.GONE
                    tabView.tag = false
                }
            } else {
                tabView.tag = false
            }

            // The style shop icon needs both the icon and the indicator layout. A visible icon
            // gives the indicator layout an 11dp bottom margin, and otherwise it gets 6dp,
            // including when the flag array is too short.
            if (styleShopIcon != null && indicatorLayout != null) {
                run {
                    if (styleShopIconFlags != null && styleShopIconFlags!!.size > i) {
                        if (styleShopIconFlags!![i] == 1) {
                            val lp = indicatorLayout.layoutParams as RelativeLayout.LayoutParams
                            lp.bottomMargin = CouponUtils.dpToPxFloat(context, 11f)
                            styleShopIcon.visibility = View.VISIBLE
                        } else {
                            val lp = indicatorLayout.layoutParams as RelativeLayout.LayoutParams
                            lp.bottomMargin = CouponUtils.dpToPxFloat(context, 6f)
                            styleShopIcon.visibility = View.GONE
                        }
                        return@run
                    }
                    styleShopIcon.visibility = View.GONE
                    val lp = indicatorLayout.layoutParams as RelativeLayout.LayoutParams
                    lp.bottomMargin = CouponUtils.dpToPxFloat(context, 6f)
                }
            }

            // A badge shows only for a count above 0. If the array is null or shorter than the tab
            // count, the badge keeps the visibility from the layout.
            if (badgeTextView != null && badgeCounts != null && badgeCounts!!.size > i) {
                if (badgeCounts!![i] > 0) {
                    badgeTextView.text = badgeCounts!![i].toString()
                    badgeTextView.visibility = View.VISIBLE
                } else {
                    badgeTextView.visibility = View.GONE
                }
            }
            // The layout must contain a TextView with titleViewId, or the tab itself must be a
            // TextView. Otherwise this throws. It also requires viewPager and its adapter, which
            // callers check before calling populateTabs.
            titleTextView!!.text = adapter!!.getPageTitle(i)
            tabView.setOnClickListener(tabClickListener)
            mTabStrip.addView(tabView)
        }
    }

    /**
     * used for Category Tab view instead viewpager
     *
     * @param titles tab의 text 설정
     */
    private fun populateTitles(titles: ArrayList<String>?) {
        if (titles == null || titles.size < 0) {
            return
        }
        val tabClickListener = TabClickListener()

        val count = realCount
        for (i in 0 until count) {
            var tabView: View? = null
            var titleTextView: TextView? = null
            var badgeTextView: TextView? = null
            if (indicatorLayoutRes != 0) {
                tabView = LayoutInflater.from(context).inflate(indicatorLayoutRes, mTabStrip, false)
                // These casts throw if the layout lacks the title or badge view, unlike the
                // null-tolerant checks in populateTabs.
                titleTextView = tabView!!.findViewById<View>(titleViewId) as TextView
                badgeTextView = tabView.findViewById<View>(badgeViewId) as TextView
            }

            if (tabView == null) {
                tabView = createDefaultTabView(context)
            }

            if (titleTextView == null && tabView is TextView) {
                titleTextView = tabView as TextView?
            }

            if (badgeTextView != null && badgeCounts != null && badgeCounts!!.size > i) {
                if (badgeCounts!![i] > 0) {
                    badgeTextView.text = badgeCounts!![i].toString()
                    badgeTextView.visibility = View.VISIBLE
                } else {
                    badgeTextView.visibility = View.GONE
                }
            }
            titleTextView!!.text = titles[i]
            tabView.setOnClickListener(tabClickListener)
            mTabStrip.addView(tabView)
        }
    }

    /**
     * used for Category Tab view instead viewpager
     */

    fun setTitleSelectPosition(position: Int) {
        if (viewPager == null && titleList != null) {
            // This applies only in title-list mode. A position at or beyond the list size is
            // ignored.
            if (titleList!!.size > position) {
                mTabStrip.setScrollPosition(position, 0f)
                scrollToTab(position % realCount, 0)
            }
        }
    }

    /**
     * Selects the tab at [tabIndex] and scrolls to it. Nothing is done while [positionOffset]
     * (in pixels) is greater than 0.
     */
    private fun scrollToTab(tabIndex: Int, positionOffset: Int) {
        val tabStripChildCount = mTabStrip.childCount
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return
        }

        // Every tab is deselected before one is selected, so exactly one child stays selected.
        // This happens only when the offset is 0 or less.
        if (positionOffset <= 0) {
            for (i in 0 until mTabStrip.childCount) {
                deselectTab(i)
            }
        }

        if (positionOffset <= 0) {
            val selectedChild = mTabStrip.getChildAt(tabIndex)
            if (selectedChild != null) {
                selectTab(selectedChild)
                // The target is the tab's left edge, moved back by mTitleOffset and both paddings
                // so the previous tab stays partly visible. For example, with density 2,
                // mTitleOffset is 48. A tab at left 300 with strip padding 20 gives scrollTo(232).
                // Tab 0 is not shifted by mTitleOffset.
                var targetScrollX = selectedChild.left + positionOffset

                if (tabIndex > 0 || positionOffset > 0) {
                    // If we're not at the first child and are mid-scroll, make sure we obey the offset
                    targetScrollX -= mTitleOffset
                }

                scrollTo(targetScrollX - paddingLeft - mTabStrip.paddingLeft, 0)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The realCount check avoids a modulo by zero when the adapter is empty.
        if (viewPager != null && realCount != 0) {
            scrollToTab(viewPager!!.currentItem % realCount, 0)
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)

        syncPartnerScroll()
    }

    private fun syncPartnerScroll() {
        // Scroll mirroring applies only to the two tab layouts inside BestThemeDetailActivity.
        if (context !is BestThemeDetailActivity) {
            return
        }
        if (id == R.id.tab_theme_detail_indicator) {
            // The partner is the category row's tab layout, which is not found while the list has
            // scrolled that row off.
            val partner = (context as Activity).findViewById<View>(R.id.tab_theme_detail_indicator_holder) as? CoochaSlidingTabLayout ?: return
            // Scrolling the partner fires its onScrollChanged, which calls back here. This
            // inequality check is what ends the exchange once both positions are equal.
            if (scrollX != partner.scrollX) {
                partner.scrollTo(scrollX, 0)
            }
        } else if (id == R.id.tab_theme_detail_indicator_holder) {
            val v = (context as Activity).findViewById<View>(R.id.tab_theme_detail_indicator)
            val partner = v as CoochaSlidingTabLayout
            if (scrollX != partner.scrollX) {
                partner.scrollTo(scrollX, 0)
            }
        }
    }

    // Scrolls this layout to match the scroll position of its partner tab layout.
    fun syncPartnerScrollOnAttach() {
        if (context !is BestThemeDetailActivity) {
            return
        }
        if (id == R.id.tab_theme_detail_indicator) {
            val partner = (context as Activity).findViewById<View>(R.id.tab_theme_detail_indicator_holder) as? CoochaSlidingTabLayout ?: return
            if (scrollX != partner.scrollX) {
                scrollTo(partner.scrollX, 0)
            }
        } else if (id == R.id.tab_theme_detail_indicator_holder) {
            val v = (context as Activity).findViewById<View>(R.id.tab_theme_detail_indicator)
            val partner = v as CoochaSlidingTabLayout
            if (scrollX != partner.scrollX) {
                scrollTo(partner.scrollX, 0)
            }
        }
    }

    private inner class TabClickListener : OnClickListener {
        override fun onClick(v: View) {
            // Clicks that arrive while the activity is finishing are dropped.
            if (context is Activity && (context as Activity).isFinishing) {
                return
            }
            if (viewPager == null && titleList == null) {
                return
            }
            // The generic tab click listener runs before the page or title position changes.
            if (onTabClickListener != null) {
                onTabClickListener!!.onClick(v)
            }
            if (viewPager != null) {
                for (i in 0 until mTabStrip.childCount) {
                    if (v === mTabStrip.getChildAt(i)) {
                        // The child index is used directly as the pager item.
                        viewPager!!.currentItem = i
                        return
                    }
                }
            }
            // This path is reached only without a pager, because the pager branch returns first.
            // onClickPositionListener fires only here.
            if (titleList != null) {
                for (i in 0 until mTabStrip.childCount) {
                    if (v === mTabStrip.getChildAt(i)) {
                        mTabStrip.setScrollPosition(i, 0f)
                        scrollToTab(i % realCount, 0)
                        if (onClickPositionListener != null) onClickPositionListener!!.onPositionClicked(
                            i
                        )
                        return
                    }
                }
            }
        }
    }

    private inner class TabPageChangeListener : ViewPager.OnPageChangeListener {
        private var currentScrollState = 0

        override fun onPageScrolled(
            position: Int, positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            // The pager may report a raw position beyond the tab count (InfiniteViewPager), so it
            // is folded onto a tab index. For example, with realCount 5, position 12 maps to tab
            // 2. This expects realCount > 0, because integer % by zero throws.
            val newPosition = position % realCount
            val tabStripChildCount = mTabStrip.childCount
            if (tabStripChildCount == 0 || newPosition < 0 || newPosition >= tabStripChildCount) {
                return
            }

            mTabStrip.setScrollPosition(newPosition, positionOffset)
            var xOffset = 0

            // Now update the scroll position, canceling out the scroll offset
            val selectedChild = mTabStrip.getChildAt(newPosition)
            if (selectedChild != null) {
                // The pixel offset is the fraction of the page scrolled times the current tab's
                // width. For example, 0.5 × 200 px gives 100. Any offset above 0 makes scrollToTab
                // return without selecting or scrolling, so during a drag only the strip's
                // indicator moves.
                xOffset = (positionOffset * selectedChild.width).toInt()
            }
            scrollToTab(newPosition, xOffset)

            if (pageChangeListener != null) {
                // Listeners registered through this class receive the folded tab index, not the
                // pager's raw position.
                pageChangeListener!!.onPageScrolled(newPosition, positionOffset, positionOffsetPixels)
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
            currentScrollState = state

            if (pageChangeListener != null) {
                pageChangeListener!!.onPageScrollStateChanged(state)
            }
        }

        override fun onPageSelected(position: Int) {
            val newPosition = position % realCount
            // While a drag or settle is in progress, onPageScrolled already tracks the position.
            // Selection and scrolling happen here only when idle, as with a direct currentItem
            // change.
            if (currentScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.setScrollPosition(newPosition, 0f)
                scrollToTab(newPosition, 0)
            }

            if (pageChangeListener != null) {
                pageChangeListener!!.onPageSelected(newPosition)
            }
        }
    }

}
