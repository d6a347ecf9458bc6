/*
 * Shows the active filter conditions as removable tag views in a wrapping row layout, limited to
 * maxRows rows, with a "외 N개" tag standing in for tags that do not fit. refreshFilterViews
 * rebuilds every tag from the keys in mFilterList through addFilterTag, which reads each label
 * from FilterUtils or GlobalSettings-backed helpers, or from mKeyword and mSelectedBrandList.
 * bindFilterTag reuses or creates the view kept in filterViews under its key. Tapping a tag's
 * clear area resets that key's stored setting, removes the tag and reports the change to the
 * ThrottledTask listener. onMeasure lays out rows itself and inserts the ellipsis tag when the
 * children overflow.
 */
package com.calsaren.view

import com.calsaren.activity.ProductFragmentActivity
import com.calsaren.activity.SearchResultActivity
import android.annotation.TargetApi
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.collection.ArrayMap

import com.CalsaRen.R
import com.calsaren.StyleableAttrIds
import com.calsaren.base.BaseActivity
import com.calsaren.bean.BrandKey
import com.calsaren.bean.DistanceRadius
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.ThrottledTask
import com.calsaren.util.CommonDataManager
import com.calsaren.util.CouponUtils
import com.calsaren.util.FilterUtils

import kotlin.math.max

@TargetApi(14)
class FilterFlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FlowLayout(context, attrs, defStyle) {

    /**
     * Tag views keyed by filter key. The map is created lazily by addTagView and dropped entirely
     * by refreshFilterViews.
     */
    private var filterViews: ArrayMap<Int, View?>? = null
    /**
     * Receives a visibility flag that is true when no children remain, plus scheduled change
     * events carrying the key, mKeyword and mSelectedBrandList.
     */
    private var onFilterChangedListener: ThrottledTask? = null

    var mKeyword: String? = null
    /**
     * The filter keys to show, in display order. Only keys handled in addFilterTag produce a tag.
     */
    var mFilterList: ArrayList<Int>? = null
    var mBrandList: ArrayList<BrandKey>? = null
    var mSelectedBrandList: String? = null
    /**
     * Holds at most one ellipsis tag at a time. onMeasure inserts it; removeEllipsizeView and
     * onDetachedFromWindow clear it.
     */
    private var ellipsizeView: View? = null
    /**
     * Defaults to 2 rows. A value of 1 switches tags to view_filter_item and suppresses the
     * ellipsis tag.
     */
    private var maxRows: Int = 2
    /**
     * Width kept free on the last allowed row so the ellipsis tag can still fit there.
     */
    private val spacing: Int = CouponUtils.dpToPx(context, 53)

    init {
        val a = context.obtainStyledAttributes(
            attrs,
            StyleableAttrIds.FlowLayout,
            defStyle,
            0
        )
        try {
            // Reads styleable index 1. The -1 default and any value of 0 or less leave maxRows at
            // 2.
            val maxRow = a.getInt(1, -1)
            if(maxRow > 0) {
                this.maxRows = maxRow
            }
        } finally {
            a.recycle()
        }
    }

    /**
     * Chosen by the hosting activity: ProductFragmentActivity supplies its own key,
     * SearchResultActivity gets a fixed key, and any other host gets null.
     */
    private var prefKey: String? = when (context) {
        is ProductFragmentActivity -> context.getPrefKey()
        is SearchResultActivity -> "pref_temp"
        else -> null
    }

    /**
     * 필터 1개 조건 지우기..
     *
     * @param v View
     */
    private fun onFilterClearClick(ctx: FilterFlowLayout, filterKey: Int, v: View?) {
        // The stored value is reset and the tag removed before notifying. This way the listener
        // sees the cleared keyword or brand values and a childCount that already excludes the tag.
        ctx.resetFilter(filterKey)
        ctx.removeFilterTag(filterKey)
        ctx.notifyFilterChanged(filterKey)
        // Logging happens only when the host is a BaseActivity; other hosts clear the filter
        // silently.
        if (ctx.context is BaseActivity) {
            val activity = ctx.context as BaseActivity
            activity.logEvent("필터", "필터조건 해제", null)
        }
    }

    /**
     * Creates or updates the tag for filterKey. A null or empty title removes it instead. The
     * clear listener is rebound on every call, so a reused view still clears the right key.
     */
    fun bindFilterTag(filterKey: Int, title: String?) {
        if (TextUtils.isEmpty(title)) {
            removeFilterTag(filterKey)
            return
        }

        // A newly created view is registered in filterViews and appended as the last child.
        val filterView = getTagView(filterKey)?:createFilterItemView().also {
            addTagView(filterKey, it)
        }

        filterView.findViewById<TextView>(R.id.tv_filter).text = title?.trim()
        filterView.findViewById<RelativeLayout>(R.id.rl_clear).setOnClickListener { view ->
            onFilterClearClick(this, filterKey, view)
        }

    }

    /**
     * Clears only the persisted or field value for one key; views and listeners are untouched.
     * Keys not listed here are ignored.
     */
    fun resetFilter(filterKey: Int) {
        when (filterKey) {
            13 -> {
                // 필터 사용여부 초기화
                FilterUtils.saveDeliveryFilter(context, null)
            }
            2 -> {
                // 필터 사용여부 초기화
                FilterUtils.saveFilterPair(context, "", "")
            }
            // The area filter lives in separate search-result settings, so which set is cleared
            // depends on FilterUtils.isSearchResult.
            9 -> {
                if (FilterUtils.isSearchResult(context)) {
                    GlobalSettings.setSearchAreaCode(null)
                    GlobalSettings.setSearchAreaName(null)
                    GlobalSettings.setSearchAreaFilter(null)
                } else {
                    GlobalSettings.setAreaCode(null)
                    GlobalSettings.setAreaName(null)
                    GlobalSettings.setAreaFilter(null)
                }
            }
            3 -> {
                FilterUtils.applyShopFilter(context, null)
            }
            98 -> {
                mKeyword = null
            }
            8 -> {
                // 거리반경 설정을 목록의 3번째 항목으로 되돌림
                val item =
                    CommonDataManager.getInstance().getDistanceRadii(context)!![2]
                GlobalSettings.setDistanceRadiusCode(item.code)
                GlobalSettings.setDistanceRadiusName(item.name)
                GlobalSettings.setDistanceRadiusOrder(item.order)
            }
            12 -> {
                mSelectedBrandList = null
            }
            4 -> {
                FilterUtils.saveSortFilter(context, null)
            }
        }
    }

    /**
     * Resets and removes every listed key, then sends one notification with key -1. That
     * notification goes out even when mFilterList is null or empty.
     */
    fun resetAll() {
        mFilterList?.let {
            if (it.size > 0) {
                for (filterKey in mFilterList!!) {
                    resetFilter(filterKey)
                    removeFilterTag(filterKey)
                }
            }
        }

        notifyFilterChanged(-1)
    }

    /**
     * @return 해당 키에 대한 필터 아이템(태그) 뷰
     */
    fun getTagView(type: Int): View? {
        // A key registered with a null view also yields null here.
        if (filterViews?.containsKey(type) == true) {
            return filterViews?.get(type)
        }
        return null
    }

    fun createEllipsizeView(hiddenCount: Int): View {
        return LayoutInflater.from(context).inflate(R.layout.view_filter_tag_ellipsize_item, this, false)
            .apply {
                findViewById<TextView>(R.id.tv_filter).text = "외 ${hiddenCount}개"
            }

    }

    /**
     * @return 새로운 필터 아이템(태그) 뷰
     */
    fun createFilterItemView(): View {
        // The layout depends on maxRows: a single row uses view_filter_item, more rows use
        // view_filter_tag_item.
        return LayoutInflater.from(context)
            .inflate(if (maxRows == 1) R.layout.view_filter_item else R.layout.view_filter_tag_item, this, false)
    }

    fun refreshFilterViews() {

        // Removing all views also detaches any ellipsis tag. The stale ellipsizeView reference is
        // dropped by the first addFilterTag call.
        removeAllViews()

        filterViews?.apply {
            clear()
            filterViews = null
        }

        mFilterList?.let {
            if (it.size > 0) {
                for (filterKey in mFilterList!!) {
                    // Keys 12 and 98 take their labels from fields. Every other key passes null
                    // and reads its label from saved settings inside addFilterTag.
                    when (filterKey) {
                        12 -> {
                            addFilterTag(filterKey, mSelectedBrandList)
                        }
                        98 -> {
                            addFilterTag(filterKey, mKeyword)
                        }
                        else -> addFilterTag(filterKey, null)
                    }
                }
            }
        }
    }

    /**
     * The visibility flag becomes true once the last tag is gone. The listener schedules the
     * change with the key and the current keyword and brand selection.
     */
    fun notifyFilterChanged(filterKey: Int) {
        onFilterChangedListener?.apply {
            onVisibilityChanged(childCount <= 0)
            schedule(filterKey, mKeyword, mSelectedBrandList)
        }
    }

    /**
     * The ellipsis is removed first so the next measure pass can recount the overflow with the new
     * tag included.
     */
    fun addFilterTag(type: Int, label: String?) {

        removeEllipsizeView()

        when (type) {
            9 -> bindFilterTag(type, FilterUtils.getSavedRegion(context))
            3 -> bindFilterTag(type, FilterUtils.getSavedShopName(context))
            98 -> {
                var keyword = label
                // Long keywords are cut to 10 characters plus "...": a 12-character keyword such
                // as "abcdefghijkl" shows as "abcdefghij...".
                if (!TextUtils.isEmpty(keyword) && keyword!!.length > 10) {
                    keyword = keyword.substring(0, 10) + "..."
                }

                bindFilterTag(type, keyword)
            }
            8 -> {
                val defaultText = FilterUtils.getDefaultSub(context)
                // The radius tag appears only for a non-default choice. An empty text or one equal
                // to the default text removes it.
                if (TextUtils.isEmpty(defaultText) || defaultText == FilterUtils.getDefaultText(context)) {
                    removeFilterTag(8);
                } else {
                    bindFilterTag(type, defaultText)
                }
            }
            // The brand label is built from every brand_key in mBrandList (null if the list is
            // null) and the selected-brand string.
            12 -> bindFilterTag(type, FilterUtils.getBrandNameLabel(context, mBrandList?.mapTo(ArrayList()) { it.brand_key }, label))
            4 -> bindFilterTag(type, FilterUtils.getSavedBrandName(context))
            13 -> bindFilterTag(type, FilterUtils.getSavedCategory(context))
            2 -> bindFilterTag(type, FilterUtils.getSavedFilterLabel(context))
        }

        // Updates visibility only; adding a tag schedules no change event.
        onFilterChangedListener?.onVisibilityChanged(childCount <= 0)
    }


    /**
     * Creates the map on first use and appends the view as the last child, replacing any earlier
     * map entry for the same key.
     */
    fun addTagView(type: Int, view: View?) {
        if(filterViews == null)
            filterViews = ArrayMap()
        filterViews!![type] = view
        addView(view)
    }

    /**
     * Detaching drops all tags, the map entries and the ellipsis reference, so tags must be
     * rebuilt with refreshFilterViews after reattaching.
     */
    override fun onDetachedFromWindow() {
        removeAllViews()
        filterViews?.clear()
        ellipsizeView = null
        super.onDetachedFromWindow()
    }

    /**
     * super.onMeasure runs first, but this pass re-measures each child and sets the final size
     * itself. Children are placed left to right, wrapping when a line's width would be exceeded,
     * and measuring stops once a wrap would go past maxRows.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val width = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val height = MeasureSpec.getSize(heightMeasureSpec)

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        var row = 1
        var lineHeight = 0
        var lineLength = 0
        var contentHeight = 0
        var contentWidth = 0

        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) {
                // A GONE last child still closes out the current line's width and height.
                if (i == count -1) {
                    contentWidth = max(contentWidth, lineLength)
                    contentHeight += lineHeight
                }
                continue
            }

            measureChildWithMargins(
                child,
                widthMeasureSpec,
                lineLength,
                heightMeasureSpec,
                contentHeight
            )

            val params = child.layoutParams as FlowLayout.LayoutParams
            var childWidthMode = MeasureSpec.AT_MOST
            var childWidthSize = width
            // MATCH_PARENT children get the content width minus their margins, fixed widths are
            // exact, and WRAP_CONTENT is capped at the content width.
            if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                childWidthMode = MeasureSpec.EXACTLY
                childWidthSize = width - (params.leftMargin + params.rightMargin)
            } else if (params.width >= 0) {
                childWidthMode = MeasureSpec.EXACTLY
                childWidthSize = params.width
            }

            var childHeightMode = MeasureSpec.AT_MOST
            var childHeightSize = height
            // A fixed height is exact. When the parent's height is unspecified, children measure
            // unconstrained; otherwise they are capped at the parent's height.
            if (params.height >= 0) {
                childHeightMode = MeasureSpec.EXACTLY
                childHeightSize = params.height
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                childHeightMode = MeasureSpec.UNSPECIFIED
                childHeightSize = 0
            }

            child.measure(
                MeasureSpec.makeMeasureSpec(childWidthSize, childWidthMode),
                MeasureSpec.makeMeasureSpec(childHeightSize, childHeightMode)
            )

            val childWidth =
                child.measuredWidth + params.leftMargin + params.rightMargin
            val childHeight =
                child.measuredHeight + params.topMargin + params.bottomMargin


            lineHeight = max(lineHeight, childHeight)

            val lineWraps: Boolean
            val future = lineLength + childWidth
            // On the last allowed row, any child other than the final one or the ellipsis wraps
            // unless spacing is left after it. Example: width 1000px with spacing 159px (53dp at
            // 3x density) wraps a child ending at 900px, since 900 > 841.
            if(child !== ellipsizeView && i < childCount - 1 && maxRows > 1 && row == maxRows) {
                lineWraps = future > (width - spacing)
                //마지막에서 2번째에서, 다음 줄로 넘어가는 경우,  남은 1개(ellipsize 포함)에 필요한 공간을 확보해 준다.
            } else {
                lineWraps = future > (width)
            }

            // If the wrap would exceed maxRows, the ellipsis is inserted at index i showing the
            // count of the remaining children. Example: 7 children wrapping out at i = 4 insert "외
            // 3개" before the fifth child.
            if (lineWraps) {
                row++
                if(row > maxRows) {
                    if(maxRows > 1) {
                        addEllipsizeView(i, childCount - i)
                    }
                    break
                }
                // The finished line's width and height are folded in before the wrapping child
                // starts the new line.
                contentWidth = max(contentWidth, lineLength)
                contentHeight += lineHeight

                //다음 라인으로 넘어가는 경우는
                //현재 라인의 길이 = 이 뷰의 마진 포함 길이
                lineLength = childWidth
            } else {
                //라인에 컨텐츠가 1개라도 포함되었음.
                if(contentHeight == 0) {
                    contentHeight += lineHeight
                }
                if(i == count - 1) {
                    lineLength = future
                } else {
                    lineLength += childWidth
                }
            }
        }
        // The last line is folded in here, whether it ended the children, wrapped or was cut off.
        contentWidth = max(contentWidth, lineLength)
        var desiredWidth = contentWidth + paddingLeft + paddingRight
        val desiredHeight = contentHeight + paddingTop + paddingBottom

        // Reconcile our calculated size with the widthMeasureSpec and heightMeasureSpec
        val widthSize: Int = if (widthMode == MeasureSpec.EXACTLY) {
            MeasureSpec.getSize(widthMeasureSpec)
        } else {
            desiredWidth
        }

        val heightSize = if (heightMode == MeasureSpec.EXACTLY) {
            height
        } else {
            desiredHeight
        }

        setMeasuredDimension(widthSize, heightSize)
    }


    /**
     * requestLayout makes the next measure pass decide again whether an ellipsis tag is needed.
     */
    fun removeEllipsizeView() {
        if (ellipsizeView != null) {
            removeView(ellipsizeView)
            requestLayout()
            ellipsizeView = null
        }
    }

    // 초기화시 필터 항목을 리스트에서 삭제
    fun removeFilterTag(type: Int) {
        removeEllipsizeView()
        if (getTagView(type) != null) {
            removeView(getTagView(type))
            // The !! holds because getTagView returns a view only when filterViews exists.
            filterViews!!.remove(type)
        }
    }

    /**
     * Only the first call inserts a tag. Later calls keep its original hidden count until
     * removeEllipsizeView clears it.
     */
    fun addEllipsizeView(lastIndex: Int, hiddenCount: Int) {
        if(ellipsizeView == null) {
            ellipsizeView = createEllipsizeView(hiddenCount)
            addView(ellipsizeView, lastIndex)
        }
    }

    /**
     * Passing null stops visibility updates and change events.
     */
    fun setOnFilterChangedListener(filterListener: ThrottledTask?) {
        onFilterChangedListener = filterListener
    }
}
