/*
 * Builds a horizontally scrolling tab bar by filling a SlidingTabStrip with one tab view per page,
 * taking titles either from an attached ViewPager's adapter or from a plain list of strings. The
 * constructor reads border and indicator styling from XML attributes, then picks a tab layout and
 * view ids from the type of the host Activity. Tabs are torn down and rebuilt whenever the pager,
 * title list or count array is set, and the icon flag arrays are read only during that rebuild. A
 * tap on a tab either moves the pager, whose page callbacks then move the indicator, or in title
 * mode moves the indicator directly and reports the position. Inside BestThemeDetailActivity, two
 * instances with fixed ids copy each other's horizontal scroll offset.
 */
package com.CalsaRen.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.activity.BestThemeDetailActivity;
import com.CalsaRen.activity.CouponStorageActivity;
import com.CalsaRen.activity.NewComparePriceDetailActivity;
import com.CalsaRen.activity.NewStyleShopDetailActivity;
import com.CalsaRen.activity.ProductFragmentActivity;
import com.CalsaRen.activity.QnaActivity;
import com.CalsaRen.activity.SearchCategoryActivity;
import com.CalsaRen.activity.SearchResultActivity;
import com.CalsaRen.activity.SeenProductActivity;
import com.CalsaRen.adapter.InfinitePagerAdapter;
import com.CalsaRen.util.CommonUtil;

import java.util.ArrayList;

public class CoochaSlidingTabLayout extends HorizontalScrollView {
    /**
     * Per-tab flags read by populateTabs: a value of 1 shows the new icon for the tab at the same
     * index, and anything else or a missing index hides it.
     */
    private int[] newIconFlags;
    /**
     * Per-tab flags for the style icon. A value of 1 shows the icon and raises the container's
     * bottom margin, and they are read only by populateTabs.
     */
    private int[] styleShopIconFlags;

    /**
     * Pulls the sibling layout's scroll offset onto this one, the reverse of startSync. The
     * scrollTo here fires onScrollChanged and so startSync, which finds both offsets already equal
     * and stops, so the two views never bounce updates back and forth.
     */
    public void onSync() {
        CoochaSlidingTabLayout another;

        if(getContext() instanceof BestThemeDetailActivity) {
            if(getId() == R.id.tab_coocha_layout01) {
                another = (CoochaSlidingTabLayout) ((Activity)getContext()).findViewById(R.id.tab_coocha_layout02);
                if(another != null) {
                    if(getScrollX() != another.getScrollX()) {
                        scrollTo(another.getScrollX(), 0);
                    }
                }
            } else if(getId() == R.id.tab_coocha_layout02) {
                another = (CoochaSlidingTabLayout) ((Activity)getContext()).findViewById(R.id.tab_coocha_layout01);
                if(another != null) {
                    if(getScrollX() != another.getScrollX()) {
                        scrollTo(another.getScrollX(), 0);
                    }
                }
            }

        }
    }

    /**
     * Called with the index of a tapped tab, but only in title mode, when no ViewPager is
     * attached.
     */
    public interface OnClickPositionListener {
        public void onClickPositionListener(int position);
    }

    /**
     * Handed to the strip, which asks it for indicator and divider colours per tab position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
        int getDividerColor(int position);
    }

    /**
     * Holds the tab views in order, so child index i is tab i. Click handling and scrollToTab both
     * depend on this order.
     */
    protected final SlidingTabStrip tabStrip;
    /**
     * A 24dp gap in pixels, for example 48px at density 2.0. scrollToTab subtracts it for every
     * tab except the first, leaving that much of the preceding content visible to the left.
     */
    protected int titleOffset;
    /**
     * A value of 0 means no custom layout, and each tab is then a TextView from
     * createDefaultTabView.
     */
    private int tabLayoutResId;
    /**
     * The container, style-icon and new-icon ids are set only by the longer setCustomTabView
     * overloads. The three-argument overload leaves them at their previous values.
     */
    private int tabContainerId;
    private int tabTitleId;
    private int tabCountId;
    private int tabStyleIconId;
    private int tabNewIconId;
    private int backgroundColor = Color.WHITE;
    private ArrayList<String> titles;
    /**
     * Per-tab counts: a positive value is shown in the count view, zero or a negative value hides
     * it, and tabs beyond the array keep the layout's own visibility.
     */
    private int[] imageCounts;
    private ViewPager viewPager;
    /**
     * The outside listener. It receives positions already reduced modulo getRealCount, not the raw
     * pager positions.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private View.OnClickListener onTabClickListener = null;
    private OnClickPositionListener onClickPositionListener = null;

    public CoochaSlidingTabLayout(Context context) {
        this(context, null);
    }

    /**
     * Resolves the tab count in this order: an attached pager with an adapter wins, the title list
     * is the fallback, and 0 is the last resort. For an InfiniteViewPager backed by an
     * InfinitePagerAdapter it uses the adapter's real item count rather than getCount.
     */
    public int getRealCount() {
        if (viewPager != null && viewPager.getAdapter() != null) {
            if (viewPager instanceof InfiniteViewPager && viewPager.getAdapter() instanceof InfinitePagerAdapter) {
                return ((InfinitePagerAdapter) viewPager.getAdapter()).getRealCount();
            } else {
                return viewPager.getAdapter().getCount();
            }
        }

        if(titles != null) {
            return titles.size();
        }

        return 0;
    }

    public CoochaSlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Chooses the tab layout and view ids by host Activity type. It runs inside the constructor,
     * so a later setCustomTabView call from the host replaces these choices. Only
     * ProductFragmentActivity gets the six-id layout with container, hashtag and style views, and
     * any other host falls back to widget_category_tab.
     */
    protected void configureForActivity(Context context) {
        if(context instanceof ProductFragmentActivity) {
            setCustomTabView(R.layout.widget_voucher_product_menu_item, R.id.tab_container, R.id.tv_title, R.id.tv_count, R.id.iv_hashtag, R.id.iv_style);
        } else if(context instanceof BestThemeDetailActivity) {
            setCustomTabView(R.layout.widget_best_theme_tab, R.id.tv_title, R.id.tv_count);
            setBackgroundColor(Color.WHITE);
        } else if(context instanceof NewComparePriceDetailActivity) {
            setCustomTabView(R.layout.widget_best_theme_tab, R.id.tv_title, R.id.tv_count);
            setBackgroundColor(Color.WHITE);
        } else  if(context instanceof SeenProductActivity) {
            setCustomTabView(R.layout.widget_simple_tab, R.id.tv_title, R.id.tv_count);
        } else  if(context instanceof SearchCategoryActivity) {
            setCustomTabView(R.layout.widget_simple_tab, R.id.tv_title, R.id.tv_count);
        } else  if(context instanceof SearchResultActivity) {
            setCustomTabView(R.layout.widget_simple_tab, R.id.tv_title, R.id.tv_count);
        } else  if(context instanceof QnaActivity) {
            setCustomTabView(R.layout.widget_simple_tab, R.id.tv_title, R.id.tv_count);
        } else  if(context instanceof CouponStorageActivity) {
            setCustomTabView(R.layout.widget_simple_tab, R.id.tv_title, R.id.tv_count);
        } else  if(context instanceof NewStyleShopDetailActivity) {
            setCustomTabView(R.layout.widget_simple_tab, R.id.tv_title, R.id.tv_count);
        } else {
            setCustomTabView(R.layout.widget_category_tab, R.id.tv_title, R.id.tv_count);
        }
    }

    /**
     * Order matters here: the strip must exist before the XML attributes are applied to it, and
     * the ids must be configured before any tabs are populated.
     */
    public CoochaSlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setBackgroundColor(backgroundColor);

        // Converts 24dp to pixels by multiplying by the display density.
        titleOffset = (int) (24 * getResources().getDisplayMetrics().density);
        tabStrip = new SlidingTabStrip(context, R.attr.viewPagerIndicatorStyle);

        // Each read below falls back to a built-in default when the attribute is missing from the
        // layout XML. The horizontal padding goes on the strip, not on this scroll view.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
        int paddingLR = typedArray.getDimensionPixelSize(R.styleable.ViewPagerIndicator_layoutPaddingLR, 0);
        tabStrip.setPadding(paddingLR, tabStrip.getPaddingTop(), paddingLR, tabStrip.getPaddingBottom());

        int topBorderColor = typedArray.getColor(R.styleable.ViewPagerIndicator_topBorderColor, 0);
        int topBorderHeight = typedArray.getDimensionPixelSize(R.styleable.ViewPagerIndicator_topBorderHeight, 0);

        tabStrip.setTopBorderColor(topBorderColor);
        tabStrip.setTopBorderHeight(topBorderHeight);

        int bottomBorderColor = typedArray.getColor(R.styleable.ViewPagerIndicator_bottomBorderColor, 0x19000000);
        int bottomBorderHeight = typedArray.getDimensionPixelSize(R.styleable.ViewPagerIndicator_bottomBorderHeight, (int) (getResources().getDimension(R.dimen.border)));
        int selectedIndicatorHeight = typedArray.getDimensionPixelSize(R.styleable.ViewPagerIndicator_selectedIndicatorHeight, (int) (getResources().getDimension(R.dimen.sliding_tab_indicator_height)));

        tabStrip.setBottomBorderColor(bottomBorderColor);
        tabStrip.setBottomBorderHeight(bottomBorderHeight);
        tabStrip.setSelectedIndicatorThickness(selectedIndicatorHeight);
        // All attribute reads happen before this point, because a recycled TypedArray must not be
        // read again.
        typedArray.recycle();

        configureForActivity(context);

        // The strip fills the viewport, since setFillViewport(true) above stretches it to at least
        // the view's width.
        addView(tabStrip, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    }

    /**
     * Fallback tab used when no custom layout is set: a centred 12sp bold TextView with 16dp
     * padding.
     */
    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);

        if (Build.VERSION.SDK_INT >= 11) {
            // Use the theme's selectableItemBackground so the view has a pressed state
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            textView.setBackgroundResource(outValue.resourceId);
        }

        // setAllCaps exists only from API 14, so older devices keep the text as given.
        if (Build.VERSION.SDK_INT >= 14) {
            textView.setAllCaps(true);
        }

        // 16dp in pixels, for example 48px at density 3.0, applied on all four sides.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        return textView;
    }

    /**
     * Tabs are cleared and rebuilt, from the ViewPager or from the title list.
     */
    public void setImageCount(int[] imgCount) {
        this.imageCounts = imgCount;
        tabStrip.removeAllViews();

        // An attached pager takes precedence over the title list. With neither a pager nor titles,
        // the strip is left empty.
        if(this.viewPager != null) {
            populateTabs();
        } else if(this.titles != null && this.titles.size() > 0) {
            populateTabsFromTitles(this.titles);
        }
    }

    /**
     * Only stores the flags. They take effect on the next rebuild from setViewPager or
     * setImageCount, and rebuilds from the title list never read them.
     */
    public void setNewIconYns(int[] nIconFlag) {
        this.newIconFlags = nIconFlag;
    }
    public void setStyleShopIconYns(int[] nIconFlag) {
        this.styleShopIconFlags = nIconFlag;
    }

    public void setBottomBoardColor(int color) {
        tabStrip.setBottomBorderColor(color);
    }

    /**
     * Does nothing without a pager. With one, the pager's change callbacks then move the
     * indicator.
     */
    public void setCurrentItem(int position) {
        if(this.viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    /**
     * Leaves the container, new-icon and style-icon ids unchanged from any earlier call.
     */
    public void setCustomTabView(int layoutResId, int titleId, int countId) {
        this.tabLayoutResId = layoutResId;
        this.tabTitleId = titleId;
        this.tabCountId = countId;
    }

    public void setCustomTabView(int layoutResId, int titleId, int imageCountId, int hashtagId) {
        this.tabLayoutResId = layoutResId;
        this.tabTitleId = titleId;
        this.tabCountId = imageCountId;
        this.tabNewIconId = hashtagId;
    }

    public void setDividerColors(int... colors) {
        tabStrip.setDividerColors(colors);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Title mode only: it is ignored when a pager is attached or the position is not below the
     * title count. With no pager, getRealCount equals the title count, so for example position 2
     * of 5 stays 2.
     */
    public void setTitleSelectPosition(int position) {
        if(this.viewPager == null) {
            if(titles != null && titles.size() > position) {
                tabStrip.onViewPagerPageChanged(position, 0);
                scrollToTab(position%getRealCount(), 0);
            }
        }
    }

    public void setOnTabClickListener(View.OnClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }
    public void setOnClickPositionListener(OnClickPositionListener onClickPositionListener) {
        this.onClickPositionListener = onClickPositionListener;
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    public void setSelectedIndicatorThickness(float thickness) {
        tabStrip.setSelectedIndicatorThickness(thickness);
    }

    /**
     * The strip's tabs are replaced. A null or empty list leaves it empty. The count comes from
     * getRealCount, which prefers an attached pager's count.
     */
    public void setTitleList(ArrayList<String> titleList) {
        this.titles = titleList;
        // The old tabs are removed first, so repeated calls replace the tabs instead of appending
        // to them.
        tabStrip.removeAllViews();
        if(this.titles != null && this.titles.size() > 0) {
            populateTabsFromTitles(this.titles);
        }
    }

    /**
     * Installs the internal PageChangeListener on the pager, replacing any listener set on it
     * directly. Outside code should register through setOnPageChangeListener. Passing null empties
     * the strip and does not rebuild it from titles.
     */
    public void setViewPager(ViewPager viewPager) {
        tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(new PageChangeListener());
            populateTabs();
        }
    }
    public void setCustomTabView(int layoutResId, int containerId, int titleId, int countId, int hashtagId, int styleId) {
        this.tabLayoutResId = layoutResId;
        this.tabContainerId = containerId;
        this.tabTitleId = titleId;
        this.tabCountId = countId;
        this.tabNewIconId = hashtagId;
        this.tabStyleIconId = styleId;
    }

    public void setViewPager(ViewPager viewPager, int selectedPosition) {
        this.setViewPager(viewPager);

        if(viewPager != null) {
            // Applied after the tabs are built, so the page change reaches an already populated
            // strip.
            viewPager.setCurrentItem(selectedPosition);
        }
    }

    public void setViewPager(ViewPager viewPager, int selectedPosition, int[] imageCounts) {
        this.setViewPager(viewPager, imageCounts);

        if(viewPager != null) {
            viewPager.setCurrentItem(selectedPosition);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(viewPager != null) {
            // Returns early on a zero count so the modulo below never divides by zero.
            if(getRealCount() == 0) {
                return;
            }
            int position = viewPager.getCurrentItem();

            position = position%getRealCount();
            scrollToTab(position, 0);
        }
    }
    public void setViewPager(ViewPager viewPager, int[] imageCounts) {
        // The counts are stored before setViewPager, because that call rebuilds the tabs and
        // populateTabs reads them then.
        this.imageCounts = imageCounts;
        this.setViewPager(viewPager);
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Every scroll, including the scrollTo calls made by scrollToTab, is pushed to the sibling
        // layout.
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);

        startSync();
    }

    /**
     * Pushes this view's scroll offset to the sibling layout. The inequality check ends the chain
     * when the sibling's own onScrollChanged calls back into its startSync.
     */
    public void startSync() {
        CoochaSlidingTabLayout another;

        if(getContext() instanceof BestThemeDetailActivity) {
            if(getId() == R.id.tab_coocha_layout01) {
                another = (CoochaSlidingTabLayout) ((Activity)getContext()).findViewById(R.id.tab_coocha_layout02);
                if(another != null) {
                    if(getScrollX() != another.getScrollX()) {
                        another.scrollTo(getScrollX(), 0);
                    }
                }
            } else if(getId() == R.id.tab_coocha_layout02) {
                another = (CoochaSlidingTabLayout) ((Activity)getContext()).findViewById(R.id.tab_coocha_layout01);
                if(another != null) {
                    if(getScrollX() != another.getScrollX()) {
                        another.scrollTo(getScrollX(), 0);
                    }
                }
            }

        }
    }

    /**
     * Builds one tab per getRealCount, titled by the adapter's getPageTitle. It expects the pager
     * to have an adapter.
     */
    private void populateTabs() {
        final PagerAdapter adapter = viewPager.getAdapter();
        // One listener is shared by every tab and finds the tapped tab by identity in the strip.
        final TabClickListener tabClickListener = new TabClickListener();

        for (int i = 0, count = getRealCount(); i < count; i++) {
            View tabView = null;
            RelativeLayout tabContainerView = null;
            TextView titleTextView = null;
            TextView countTextView = null;
            ImageView tabNewIconView = null;
            ImageView tabStyleIconView = null;

            if (this.tabLayoutResId != 0) {
                // Inflating against tabStrip without attaching it gives the view LinearLayout
                // parameters from the strip, which the leftMargin cast below relies on.
                tabView = LayoutInflater.from(getContext()).inflate(this.tabLayoutResId, tabStrip, false);
                tabContainerView = (RelativeLayout) tabView.findViewById(this.tabContainerId);
                titleTextView = (TextView) tabView.findViewById(this.tabTitleId);
                countTextView = (TextView) tabView.findViewById(this.tabCountId);
                tabNewIconView = (ImageView) tabView.findViewById(this.tabNewIconId);
                tabStyleIconView = (ImageView) tabView.findViewById(this.tabStyleIconId);
                // In ProductFragmentActivity the first tab's left margin is set to zero. If the
                // parameters are of another type, the exception is swallowed and the margin is
                // left alone.
                if(i == 0 && getContext() instanceof ProductFragmentActivity) {
                    try {
                        ((LinearLayout.LayoutParams) tabView.getLayoutParams()).leftMargin = 0;
                    } catch (Exception ex) {
                    }
                }
            }

            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }

            // Without a title view in the layout, a default TextView serves as its own title view.
            if (titleTextView == null && TextView.class.isInstance(tabView)) {
                titleTextView = (TextView) tabView;
            }

            // The tab's tag records whether the new icon is shown. It is true only when the flag
            // at index i equals 1, and false in every other case, including layouts without the
            // icon view.
            if(tabNewIconView != null) {
                if (newIconFlags != null) {
                    if (i < newIconFlags.length) {
                        if (newIconFlags[i] == 1) { // NEW 표시 필요
                            tabNewIconView.setVisibility(VISIBLE);
                            tabView.setTag(true);
                        } else {
                            tabNewIconView.setVisibility(GONE);
                            tabView.setTag(false);
                        }
                    } else {
                        tabNewIconView.setVisibility(GONE);
                        tabView.setTag(false);
                    }
                } else {
                    tabNewIconView.setVisibility(GONE);
                    tabView.setTag(false);
                }
            } else {
                tabView.setTag(false);
            }

            // Needs both the style icon and the container. A flag of 1 gives an 11dp bottom margin
            // with the icon visible, and every other case gives 6dp with it hidden.
            if(tabStyleIconView != null && tabContainerView != null) {
                if (styleShopIconFlags != null) {
                    if (i < styleShopIconFlags.length) {
                        if(styleShopIconFlags[i] == 1) { // 스타일샵 표시 필요
                            ((RelativeLayout.LayoutParams)tabContainerView.getLayoutParams()).bottomMargin = CommonUtil.getDpToPixel(getContext(), 11f);
                            tabStyleIconView.setVisibility(VISIBLE);
                        } else {
                            ((RelativeLayout.LayoutParams)tabContainerView.getLayoutParams()).bottomMargin = CommonUtil.getDpToPixel(getContext(), 6f);
                            tabStyleIconView.setVisibility(GONE);
                        }
                    } else {
                        tabStyleIconView.setVisibility(GONE);
                        ((RelativeLayout.LayoutParams)tabContainerView.getLayoutParams()).bottomMargin = CommonUtil.getDpToPixel(getContext(), 6f);
                    }
                } else {
                    tabStyleIconView.setVisibility(GONE);
                    ((RelativeLayout.LayoutParams)tabContainerView.getLayoutParams()).bottomMargin = CommonUtil.getDpToPixel(getContext(), 6f);
                }
            }

            // For example, counts {3, 0} show "3" on tab 0 and hide the count on tab 1.
            if(countTextView != null) {
                if (this.imageCounts != null) {
                    if (i < this.imageCounts.length) {
                        int cnt = this.imageCounts[i];
                        if (cnt > 0) {
                            countTextView.setText(String.valueOf(this.imageCounts[i]));
                            countTextView.setVisibility(VISIBLE);
                        } else {
                            countTextView.setVisibility(GONE);
                        }
                    }
                }
            }

            titleTextView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);

            // Tabs are added in index order, which keeps child i matched to page i.
            tabStrip.addView(tabView);
        }
    }

    /**
     * Same as populateTabs but without the icon handling, titled from the list. With no pager,
     * getRealCount is the list size, so each index is within the list.
     */
    private void populateTabsFromTitles(ArrayList<String> titles) {
        if(titles == null || titles.size() < 0) {
            return;
        }

        final TabClickListener tabClickListener = new TabClickListener();

        for (int i = 0, count = getRealCount(); i < count; i++) {
            View tabView = null;
            TextView titleTextView = null;
            TextView countTextView = null;

            if (this.tabLayoutResId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(this.tabLayoutResId, tabStrip, false);
                titleTextView = (TextView) tabView.findViewById(this.tabTitleId);
                countTextView = (TextView) tabView.findViewById(this.tabCountId);
            }

            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }

            if (titleTextView == null && TextView.class.isInstance(tabView)) {
                titleTextView = (TextView) tabView;
            }

            // Applies the same count rules as populateTabs.
            if(countTextView != null) {
                if (this.imageCounts != null) {
                    if (i < this.imageCounts.length) {
                        int cnt = this.imageCounts[i];
                        if (cnt > 0) {
                            countTextView.setText(String.valueOf(this.imageCounts[i]));
                            countTextView.setVisibility(VISIBLE);
                        } else {
                            countTextView.setVisibility(GONE);
                        }
                    }
                }
            }
            titleTextView.setText(titles.get(i));
            tabView.setOnClickListener(tabClickListener);
            tabStrip.addView(tabView);
        }
    }

    /**
     * Ignores an index outside the strip. A positive offset, as sent mid-swipe by onPageScrolled,
     * leaves selection and scroll unchanged; at offset 0 every tab is deselected, the target is
     * selected and the bar scrolls to it.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        if (positionOffset <= 0) {
            final int tabCount = tabStrip.getChildCount();

            for (int i = 0; i < tabCount; i++) {
                setTabUnselected(i);
            }
        }

        if (positionOffset <= 0) {
            View selectedChild = tabStrip.getChildAt(tabIndex);

            if (selectedChild != null) {
                setTabSelected(selectedChild);
                // For example, a tab whose left edge is at 300 with titleOffset 48 and no padding
                // gives scrollTo(252), while the first tab scrolls to 0.
                int newScrollX = selectedChild.getLeft() + positionOffset;

                if (tabIndex > 0 || positionOffset > 0) {
                    newScrollX -= titleOffset;
                }

                scrollTo(newScrollX - getPaddingLeft() - tabStrip.getPaddingLeft(), 0);
            }
        }
    }

    /**
     * Marks the tab selected and bolds its tv_title view if the layout has one.
     */
    protected void setTabSelected(View selectedChild) {
        selectedChild.setSelected(true);

        View titleView = selectedChild.findViewById(R.id.tv_title);

        if (titleView != null) {
            ((TextView) titleView).setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /**
     * Clears the selected state. Only in ProductFragmentActivity does the title drop to the
     * regular typeface, so elsewhere selected and unselected titles share the bold face.
     */
    protected void setTabUnselected(int position) {
        View tabView = tabStrip.getChildAt(position);
        tabView.setSelected(false);

        View titleView = tabView.findViewById(R.id.tv_title);

        if (titleView != null) {
            if(getContext() instanceof ProductFragmentActivity) {
                ((TextView) titleView).setTypeface(Typeface.DEFAULT);
            } else {
                ((TextView) titleView).setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    /**
     * Ignores taps while the Activity is finishing or when there is nothing to drive. The outside
     * click listener runs first, and then the pager or title-mode handling.
     */
    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if(getContext() instanceof Activity) {
                if(((Activity)getContext()).isFinishing()) {
                    return;
                }
            }
            if(viewPager == null && titles == null) {
                return;
            }

            if(onTabClickListener != null) {
                onTabClickListener.onClick(v);
            }

            // In pager mode, setting the current item fires PageChangeListener, which moves the
            // indicator. Returning here keeps the title branch from also running.
            if(viewPager != null) {
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    if (v == tabStrip.getChildAt(i)) {
                        viewPager.setCurrentItem(i);
                        return;
                    }
                }
            }

            if(titles != null) {
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    if (v == tabStrip.getChildAt(i)) {
                        // Title mode has no pager callbacks, so the indicator and scroll are moved
                        // here directly before the position is reported.
                        tabStrip.onViewPagerPageChanged(i, 0);
                        scrollToTab(i%getRealCount(), 0);
                        if(onClickPositionListener != null) {
                            onClickPositionListener.onClickPositionListener(i);
                        }
                        return;
                    }
                }
            }

        }
    }

    /**
     * Maps raw pager positions to tabs modulo getRealCount. For example, page 12 of an infinite
     * pager with 5 tabs maps to tab 2.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * While the pager is dragging or settling, onPageScrolled already moves the indicator, so
         * onPageSelected updates it only when this state is idle.
         */
        private int lastScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            position = position%getRealCount();
            int tabStripChildCount = tabStrip.getChildCount();
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }

            tabStrip.onViewPagerPageChanged(position, positionOffset);

            View selectedTitle = tabStrip.getChildAt(position);
            // The swipe fraction times the tab's width, for example 0.5 × 200 = 100 pixels.
            int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;

            // A non-zero extraOffset makes scrollToTab skip its work, so selection and scrolling
            // update only when the offset returns to 0.
            scrollToTab(position, extraOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            lastScrollState = state;

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            position = position%getRealCount();

            if (lastScrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0);
                scrollToTab(position, 0);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }

}
