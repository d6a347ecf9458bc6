/*
 * A ViewPager adapter that builds one fragment per tab, taking tabs from a menu list when
 * oneDepthCid is "S" and from a two- or three-level category list otherwise. Fragments are created
 * lazily by getOrCreateFragment and kept in a sparse cache keyed by tab position, and destroyItem
 * drops the entry again. As a result, the broadcast methods (refresh, filter update, title
 * application, tracking) reach only the pages currently in that cache. The adapter is also its own
 * page-change listener: onPageSelected updates the selected menu or depth, logs the menu event and
 * sends click tracking for the page it gets from getItem. State saving is disabled and
 * getItemPosition returns POSITION_NONE, so notifyDataSetChanged makes the pager rebuild its
 * pages.
 */
package com.calsaren.adapter

import android.content.Context
import android.os.Parcelable
import android.text.TextUtils
import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseProductFragment
import com.calsaren.bean.CategoryDB
import com.calsaren.bean.FriendInviteMenuData
import com.calsaren.bean.LikeStatusData
import com.calsaren.bean.HotdealTop50Vo
import com.calsaren.bean.MainListVo
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.Top100RankDeal
import com.calsaren.database.helper.CategoryHelper
import com.calsaren.database.helper.LineMapDbHelper
import com.calsaren.fragment.EventFragment
import com.calsaren.fragment.HotdealTop50Fragment
import com.calsaren.fragment.MainProductFragment
import com.calsaren.fragment.NewBestGridFragment
import com.calsaren.fragment.ProductGridFragment
import com.calsaren.fragment.ShoppingNTalkFragment
import com.calsaren.fragment.SocialTop50ProductFragment
import com.calsaren.fragment.SpecialThemeFragment
import com.calsaren.fragment.StyleShopFragment
import com.calsaren.fragment.Top100Fragment
import com.calsaren.fragment.WebViewFragment
import com.calsaren.network.ClickTracker
import com.calsaren.util.CommonDataManager

/**
 * When oneDepthCid is not "S" and its line depth is above 1, selectedMenuId must be non-null,
 * because init dereferences it with !!. fourDepthCid is handed only to the "S_01" tab, and only
 * when that tab is the selected menu.
 */
class MainTabPagerAdapter(
    private val context: Context,
    private val fragmentManager: FragmentManager,
    private val oneDepthCid: String,
    private var selectedMenuId: String?,
    private var selectedThreeDepth: String?,
    private var fourDepthCid: String?
) : FragmentStatePagerAdapter(fragmentManager), ViewPager.OnPageChangeListener {

    /**
     * Extra data passed to the selected menu's fragment for several menu ids. It is read only when
     * a fragment is created and only for the tab whose mid equals selectedMenuId, so it must be
     * set before that tab is first built.
     */
    private var selectedSubId: String? = null
    /**
     * Used only for webview menus whose mid equals its smid, and passed on only when that menu is
     * also the selected one.
     */
    private var inviteMenu: FriendInviteMenuData? = null
    /**
     * Read only in category mode and only for positions other than 0, to open a tab directly on a
     * deeper category.
     */
    private var selectedCategory: CategoryDB? = null

    // Fragment 캐시: SparseArray
    private val fragmentCache: SparseArrayCompat<Fragment> = SparseArrayCompat()

    /**
     * Exactly one of menuList and categoryList is set by init, depending on whether oneDepthCid is
     * "S". getCount, getPageTitle and getOrCreateFragment dereference the one that matches the
     * mode with !!.
     */
    var menuList: ArrayList<MainListVo.MenuDB>? = null
        private set
    var categoryList: ArrayList<CategoryDB>? = null
        private set

    /**
     * Like the other setters, this changes only fragments built afterwards. Cached fragments keep
     * the values they were created with until they are destroyed or the cache is cleared.
     */
    fun setSelectedSubId(id: String?) {
        selectedSubId = id
    }

    fun setSelectedCategory(category: CategoryDB?) {
        selectedCategory = category
    }

    init {
        if ("S" == oneDepthCid) {
            menuList = CommonDataManager.getInstance().getMenuList(context)
            categoryList = null
        } else {
            menuList = null
            // A line depth above 1 loads the three-depth categories under selectedMenuId;
            // otherwise the two-depth categories of oneDepthCid are loaded.
            if (LineMapDbHelper.getLineDepth(context, oneDepthCid) > 1) {
                categoryList =
                    CategoryHelper.getThreeDepthCategories(context, oneDepthCid, selectedMenuId!!, true)
            } else {
                categoryList =
                    CategoryHelper.getTwoDepthCategories(context, oneDepthCid, true)
            }
        }
        clearFragmentCache()
    }

    /**
     * The position is wrapped by the tab count, so position 5 with 3 tabs gives tab 2. With an
     * empty list, or when getOrCreateFragment yields null, a plain BaseProductFragment is returned
     * and nothing is cached for it.
     */
    override fun getItem(position: Int): Fragment {
        if (count == 0) return BaseProductFragment()
        val effectivePos = position % count
        val fragment = getOrCreateFragment(oneDepthCid, effectivePos)
        return fragment ?: BaseProductFragment()
    }

    override fun getCount(): Int {
        val list = if ("S" == oneDepthCid) menuList else categoryList
        return list!!.size
    }

    /**
     * The title gets " 전체" appended for an entry without two_depth, or for an entry whose
     * one-depth line is deeper than 1 and that has no three_depth. For example, cname "Shoes" with
     * a null two_depth gives "Shoes 전체".
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return if ("S" == oneDepthCid) {
            menuList!![position].mname
        } else {
            val title = categoryList!![position].cname
            if (categoryList!![position].two_depth == null
                || (LineMapDbHelper.getLineDepth(context, categoryList!![position].one_depth!!) > 1
                        && categoryList!![position].three_depth == null)
            ) {
                "$title 전체"
            } else title
        }
    }

    /**
     * Returning POSITION_NONE makes ViewPager destroy and re-instantiate every page on
     * notifyDataSetChanged, so a change of list or selection takes effect.
     */
    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    /**
     * No fragment state is saved or restored by the pager, so recreated pages come fresh from
     * getOrCreateFragment.
     */
    override fun saveState(): Parcelable? = null
    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}

    /**
     * Dropping the cache entry means the next request for this position builds a new fragment. It
     * also stops broadcasts from reaching a detached page.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
        fragmentCache.remove(position)
    }

    /**
     * Removes every cached fragment from the FragmentManager in one transaction, then empties the
     * cache. commit() is asynchronous, so the removal is applied later by the manager.
     */
    fun removeFragments() {
        if (fragmentCache.size() > 0) {
            val trans = fragmentManager.beginTransaction()
            for (i in 0 until fragmentCache.size()) {
                val f = fragmentCache[fragmentCache.keyAt(i)]
                if (f != null) trans.remove(f)
            }
            trans.commit()
            fragmentCache.clear()
        }
    }

    /**
     * Searches only cached fragments and matches the String argument "twoDepth" exactly. A null or
     * blank key, or an empty cache, returns null.
     */
    fun findFragmentByTwoDepth(twoDepth: String?): Fragment? {
        if (twoDepth == null) return null
        if (twoDepth.trim { it <= ' ' }.isEmpty()) return null
        if (fragmentCache.size() == 0) return null

        for (i in 0 until fragmentCache.size()) {
            val f = fragmentCache[fragmentCache.keyAt(i)]
            val args = f?.arguments
            if (f == null || args == null) continue
            if (args.containsKey("twoDepth") && twoDepth == args.getString("twoDepth")
            ) {
                return f
            }
        }
        return null
    }

    /**
     * Returns the menu mid or category cid for the position. When the position is out of range it
     * returns an empty string rather than null.
     */
    fun getIdAt(position: Int): String? {
        if ("S" == oneDepthCid) {
            if (menuList != null && menuList!!.size > position) {
                return menuList!![position].mid
            }
        } else {
            if (categoryList != null && categoryList!!.size > position) {
                return categoryList!![position].cid
            }
        }
        return ""
    }

    /**
     * The mode is decided by pStrOneDepth rather than by the field of the same name. A cached
     * fragment is returned as is; otherwise one is built, cached and returned. In menu mode, an
     * out-of-range position caches nothing and yields null.
     */
    fun getOrCreateFragment(pStrOneDepth: String?, pPosition: Int): Fragment? {
        var exData: String?
        val oneDepthCid = pStrOneDepth
        val position = pPosition

        if (fragmentCache[position] == null) {
            if ("S" == oneDepthCid) {
                if (menuList != null && menuList!!.size > position) {
                    val menu = menuList!![position]
                    val fragment: Fragment
                    // For this and most of the ids below, exData is selectedSubId only when the
                    // tab is the selected menu. That way a preselected sub item reaches just that
                    // one tab.
                    if ("S_113" == menu.mid) {
                        exData = null
                        if (menu.mid == selectedMenuId) {
                            exData = selectedSubId
                        }
                        fragment = HotdealTop50Fragment.newInstance(position, oneDepthCid, menu.mid, exData)
                    } else if ("S_149" == menu.mid) {
                        fragment = Top100Fragment.newInstance(oneDepthCid, menu.mid)
                    } else if ("S_102" == menu.mid) {
                        exData = null
                        if (menu.mid == selectedMenuId) {
                            exData = selectedSubId
                        }
                        fragment = SpecialThemeFragment.newInstance(position, oneDepthCid, menu.mid, exData)
                    } else if ("S_02" == menu.mid) {
                        fragment = SocialTop50ProductFragment.newInstance(position)
                    } else if ("S_01" == menu.mid) {
                        exData = null
                        if (menu.mid == selectedMenuId) {
                            // The "S_01" tab takes fourDepthCid instead of selectedSubId as its
                            // extra data.
                            exData = fourDepthCid
                        }
                        fragment = MainProductFragment.newInstance(position, oneDepthCid, menuList!![position].mid, exData)
                    } else if ("S_95" == menu.mid) {
                        exData = null
                        if (menu.mid == selectedMenuId) {
                            exData = selectedSubId
                        }
                        fragment = NewBestGridFragment.newInstance(position, oneDepthCid, menuList!![position].mid, exData)
                    } else if ("S_96" == menu.mid) {
                        exData = null
                        if (menu.mid == selectedMenuId) {
                            exData = selectedSubId
                        }
                        fragment = ShoppingNTalkFragment.newInstance(position, oneDepthCid, menuList!![position].mid, exData)
                    } else if ("S_119" == menu.mid) {
                        exData = null
                        if (menu.mid == selectedMenuId) {
                            exData = selectedSubId
                        }
                        fragment = StyleShopFragment.newInstance(position, oneDepthCid, menuList!![position].mid, exData)
                    } else if ("S_151" == menu.mid) {
                        fragment = EventFragment.newInstance(position, oneDepthCid, menuList!![position].mid)
                    } else if (!TextUtils.isEmpty(menu.webview_url)) {
                        if (inviteMenu != null && menu.mid == inviteMenu!!.smid) {
                            var inviteData: FriendInviteMenuData? = null
                            if (menu.mid == selectedMenuId) {
                                inviteData = inviteMenu
                            }
                            fragment = WebViewFragment.newInstance(position, oneDepthCid, menu.mid, menu.webview_url, inviteData)
                        } else {
                            fragment = WebViewFragment.newInstance(position, oneDepthCid, menu.mid, menu.webview_url, null)
                        }
                    } else {
                        exData = null
                        if (menu.mid == selectedMenuId) {
                            exData = selectedSubId
                        }
                        fragment = ProductGridFragment.newInstance(position, oneDepthCid, menuList!![position].mid, exData)
                    }
                    fragmentCache.put(position, fragment)
                }
            } else {
                var contentObj: Fragment? = null
                // categoryList is indexed without a bounds check, so the position must be within
                // the list.
                val category = categoryList!![position]

                // 선택된 카테고리가 이 탭의 하위 카테고리면 그 카테고리로 화면을 만든다
                if (position != 0 && selectedCategory != null) {
                    val sel = selectedCategory!!
                    var match: CategoryDB? = null

                    // The deepest non-empty level of the selected category decides which parent
                    // field must equal this tab's cid. For example, a selection with four_depth
                    // "D" and three_depth "C" matches the tab whose cid is "C". Position 0 is
                    // never matched by this rule.
                    if (!TextUtils.isEmpty(sel.four_depth)) {
                        if (sel.three_depth == category.cid) {
                            match = sel
                        }
                    } else if (!TextUtils.isEmpty(sel.three_depth)) {
                        if (sel.two_depth == category.cid) {
                            match = sel
                        }
                    } else if (!TextUtils.isEmpty(sel.two_depth)) {
                        if (sel.one_depth == category.cid) {
                            match = sel
                        }
                    }

                    if (match != null) {
                        contentObj = ProductGridFragment.createWithCategory(position, oneDepthCid, match.two_depth, match.three_depth, match.four_depth, match)
                    }
                }

                // With no selected category, or no match, the tab shows its own two-, three- and
                // four-depth filter. A null mode string is passed as "".
                if (contentObj == null) {
                    contentObj = ProductGridFragment.newInstanceWithFilter(position, oneDepthCid ?: "", category.two_depth, category.three_depth, category.four_depth)
                }

                fragmentCache.put(position, contentObj)
            }
        }
        return fragmentCache[position]
    }

    /**
     * Gives one flag per menu, 1 where the menu uses the new icon and 0 elsewhere. The result is
     * null in category mode or when the menu list is empty.
     */
    fun getNewIconFlags(): IntArray? {
        if (menuList != null && menuList!!.size > 0) {
            val newIconFlag = IntArray(menuList!!.size)
            for (i in menuList!!.indices) {
                newIconFlag[i] = if (menuList!![i].isMenuNewIconUse()) 1 else 0
            }
            return newIconFlag
        }
        return null
    }

    /**
     * Returns the first category whose three_depth equals cid. A miss also returns 0, which cannot
     * be told apart from a match at index 0.
     */
    fun indexOfThreeDepth(cid: String?): Int {
        if (categoryList != null && cid != null) {
            val n = categoryList!!.size
            for (i in 0 until n) {
                if (categoryList!![i].three_depth != null && cid == categoryList!![i].three_depth) {
                    return i
                }
            }
        }
        return 0
    }

    /**
     * Same lookup as above, done on two_depth, with the same fallback to 0.
     */
    fun indexOfTwoDepth(cid: String?): Int {
        if (categoryList != null && cid != null) {
            val n = categoryList!!.size
            for (i in 0 until n) {
                if (categoryList!![i].two_depth != null && cid == categoryList!![i].two_depth) {
                    return i
                }
            }
        }
        return 0
    }

    /**
     * Menu-mode lookup by mid, also returning 0 for null, no list or no match.
     */
    fun indexOfMid(mid: String?): Int {
        if (mid == null) return 0
        if (menuList != null) {
            for (i in menuList!!.indices) {
                if (menuList!![i].mid != null && mid == menuList!![i].mid) {
                    return i
                }
            }
        }
        return 0
    }

    /**
     * Only the "S_119" menu gets a badge flag of 1; every other menu gets 0.
     */
    fun getBadgeFlags(): IntArray? {
        if (menuList != null && menuList!!.size > 0) {
            val badgeFlag = IntArray(menuList!!.size)
            for (i in menuList!!.indices) {
                badgeFlag[i] = if ("S_119" == menuList!![i].mid) 1 else 0
            }
            return badgeFlag
        }
        return null
    }

    fun clearFragmentCache() {
        fragmentCache.clear()
    }

    /**
     * Goes through getItem, so it may create and cache the fragment if it is missing. A
     * non-positive position maps to 0; 7 with 3 tabs maps to 1.
     */
    fun refreshFragment(pPosition: Int) {
        val f = getItem(if (pPosition > 0) pPosition % count else 0)
        if (f is BaseProductFragment) {
            f.notifyActivity()
        }
    }

    /**
     * Calls applyViewTypeChange on the deal adapter of every cached ProductGridFragment whose
     * adapter exists; other fragment types are skipped.
     */
    fun scrollListsToTop() {
        for (i in 0 until fragmentCache.size()) {
            val key = fragmentCache.keyAt(i)
            if (fragmentCache[key] is ProductGridFragment) {
                val f = fragmentCache[key] as ProductGridFragment
                f.dealAdapter?.applyViewTypeChange()
            }
        }
    }

    fun refreshWebFragments() {
        for (i in 0 until fragmentCache.size()) {
            val key = fragmentCache.keyAt(i)
            val f = fragmentCache[key]
            if (f is WebViewFragment) {
                f.reloadPage()
            }
        }
    }

    /**
     * The position is wrapped by count as in getItem. Only the ProductGridFragment whose
     * "position" argument equals it receives the title and subtitle. Every cached
     * ProductGridFragment still gets refreshIfPending(true), and MainProduct and NewBestGrid
     * fragments are marked for reload.
     */
    fun applyPositionTitles(pPosition: Int, title: String?, subTitle: String?) {
        var pos = pPosition
        if (pos > 0) {
            pos %= count
        }

        for (i in 0 until fragmentCache.size()) {
            val key = fragmentCache.keyAt(i)
            val f = fragmentCache[key] ?: continue

            if (f is ProductGridFragment) {
                val args = f.arguments
                if (args != null && args.containsKey("position") && args.getInt("position") == pos) {
                    f.setInnerKeyword(title)
                    f.setBrandKey(subTitle)
                }
                f.refreshIfPending(true)
            } else if (f is MainProductFragment) {
                f.pendingLoad = true
            } else if (f is NewBestGridFragment) {
                f.setReloadPending(true)
            }
        }
    }

    /**
     * The same list goes to every cached fragment, cast to the element type that each fragment
     * kind expects. Generic casts are not checked per element at runtime, so the caller must pass
     * elements matching the fragments that are cached.
     */
    @Suppress("UNCHECKED_CAST")
    fun updateFragmentData(pList: ArrayList<Any>) {
        for (i in 0 until fragmentCache.size()) {
            val key = fragmentCache.keyAt(i)
            val f = fragmentCache[key] ?: continue
            if (f is ProductGridFragment) {
                f.setFilterList(pList as ArrayList<Int>)
            } else if (f is MainProductFragment) {
                f.applyFilterList(pList as ArrayList<String>)
            } else if (f is SocialTop50ProductFragment) {
                f.showProductList(pList)
            } else if (f is NewBestGridFragment) {
                f.showDeals(pList as ArrayList<LikeStatusData>)
            } else if (f is StyleShopFragment) {
                f.setDealList(pList)
            } else if (f is HotdealTop50Fragment) {
                f.setAdapterList(pList as ArrayList<LikeStatusData>)
            } else if (f is Top100Fragment) {
                f.updateAdapterList(pList as ArrayList<LikeStatusData>)
            }
        }
    }

    /**
     * Calls refreshPage, whereas refreshWebFragments calls reloadPage, on the same set of cached
     * WebViewFragments.
     */
    fun refreshWebViews() {
        for (i in 0 until fragmentCache.size()) {
            val key = fragmentCache.keyAt(i)
            val f = fragmentCache[key]
            if (f != null && f is WebViewFragment) {
                f.refreshPage()
            }
        }
    }

    /**
     * Same reload flags as applyPositionTitles, but without changing any titles.
     */
    fun refreshAllFragments() {
        for (i in 0 until fragmentCache.size()) {
            val key = fragmentCache.keyAt(i)
            val f = fragmentCache[key]
            if (f is ProductGridFragment) {
                f.refreshIfPending(true)
            } else if (f is MainProductFragment) {
                f.pendingLoad = true
            } else if (f is NewBestGridFragment) {
                f.setReloadPending(true)
            }
        }
    }

    /**
     * Sends tracking only for a cached, visible BaseProductFragment. Its clickShopData must be
     * non-null then, because of the !!.
     */
    fun trackShopClick(position: Int) {
        val f = fragmentCache[position]
        if (f is BaseProductFragment) {
            if (f.isVisibleState) {
                ClickTracker.sendClick(context, f.clickShopData!!)
            }
        }
    }

    /**
     * Logs only in menu mode with a selected menu. Mids not listed below log nothing, and the
     * context must be a BaseActivity for the cast to succeed.
     */
    fun logMenuTracking() {
        if ("S" != oneDepthCid || selectedMenuId == null) return

        val midId = selectedMenuId!!

        when (midId) {
            "S_01" -> (context as BaseActivity).logEvent("베스트", "추천", null)
            "S_95" -> (context as BaseActivity).logEvent("베스트", "베스트(개편)", null)
            "S_04" -> (context as BaseActivity).logEvent("베스트", "오픈마켓 핫딜", null)
            "S_05" -> (context as BaseActivity).logEvent("베스트", "백화점/종합몰 핫딜", null)
            "S_10" -> (context as BaseActivity).logEvent("베스트", "유아동 핫딜", null)
            "S_02" -> (context as BaseActivity).logEvent("베스트", "소셜TOP50", null)
            "S_03" -> (context as BaseActivity).logEvent("베스트", "홈쇼핑 핫딜", null)
            "S_07" -> (context as BaseActivity).logEvent("베스트", "실시간 급상승", null)
            "S_08" -> (context as BaseActivity).logEvent("베스트", "브랜드TOP100", null)
            "S_09" -> (context as BaseActivity).logEvent("베스트", "소셜기획전", null)
            "S_11" -> (context as BaseActivity).logEvent("베스트", "생필품 핫딜", null)
            "S_06" -> (context as BaseActivity).logEvent("베스트", "여행 긴급모객", null)
            "S_12" -> (context as BaseActivity).logEvent("베스트", "오늘오픈", null)
            "S_13" -> (context as BaseActivity).logEvent("베스트", "오늘마감", null)
            "S_14" -> (context as BaseActivity).logEvent("베스트", "매진임박", null)
            "S_93" -> (context as BaseActivity).logEvent("예시몰", "게이트", "스와이프")
            "S_96" -> (context as BaseActivity).logEvent("베스트", "쇼핑N톡", null)
        }
    }

    /**
     * Affects only webview tabs created after this call, since cached fragments are not rebuilt.
     */
    fun setInviteMenu(pInviteMenu: FriendInviteMenuData?) {
        inviteMenu = pInviteMenu
    }

    // region OnPageChangeListener 구현
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * Selection state is updated first because logMenuTracking reads selectedMenuId. In category
     * mode that call returns early, since it only logs in menu mode. The position indexes the
     * lists directly, without the wrap that getItem applies.
     */
    override fun onPageSelected(pPosition: Int) {
        if (categoryList != null) {
            if (LineMapDbHelper.getLineDepth(context, oneDepthCid) > 1) {
                selectedThreeDepth = categoryList!![pPosition].three_depth
            } else {
                selectedMenuId = categoryList!![pPosition].two_depth
            }
        } else if (menuList != null) {
            selectedMenuId = menuList!![pPosition].mid
        }

        logMenuTracking()

        // getItem may create and cache the fragment here if the pager has not built it yet.
        val f = getItem(pPosition)
        if (f is BaseProductFragment) {
            if (f.isVisibleState) {
                ClickTracker.sendClick(context, f.clickShopData!!)
                val cMainTitle = getPageTitle(pPosition).toString()
                // Page 0 is the whole-category page and gets "전체" appended with no space, unless its
                // title already carries the " 전체" suffix.
                val naviTitle = if (pPosition == 0 && !cMainTitle.endsWith(" 전체")) "${cMainTitle}전체" else cMainTitle

                // The category-search event is logged with the swipe medium and the computed
                // navigation title.
                val contentType = "카테고리 검색"
                val contentMedium = "스와이프"
                val activity = context as BaseActivity
                activity.logEvent(contentType, contentMedium, naviTitle)
            }
        }

        // Selecting a web page expands the activity's app bar, but only when the context is a
        // BaseActivity.
        if (f is WebViewFragment) {
            if (context is BaseActivity) {
                context.expandAppBar()
            }
        }
    }
    // endregion
}
