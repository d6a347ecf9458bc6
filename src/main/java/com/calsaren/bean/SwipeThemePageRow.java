/*
 * Page row for one theme's detail. The info object is private and read through getters that return
 * "" when it or its theme_info is missing; a null field inside theme_info is returned as is.
 * isInit and isJjimInit are separate flags.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

public class SwipeThemePageRow extends BaseItem {
    public String keyword;
    public String title;
    public String title_keyword;
    private SwipeThemeDetailVo.SwipeThemeInfo swipe_theme;
    private boolean isInit = false;
    private boolean isJjimInit;

    public SwipeThemePageRow(int viewType) {
        super(viewType);
    }

    /**
     * Empties the rank deal list and drops it before releasing the info, so any other holder of
     * the same info object also sees the list gone.
     */
    public void clear() {
        if (swipe_theme != null) {
            if (swipe_theme.rank_deal_list != null) {
                swipe_theme.rank_deal_list.clear();
                swipe_theme.rank_deal_list = null;
            }
            swipe_theme = null;
        }
    }

    public String getMid() {
        if (swipe_theme != null && swipe_theme.theme_info != null) {
            return swipe_theme.theme_info.mid;
        }
        return "";
    }

    public String getName() {
        if (swipe_theme != null && swipe_theme.theme_info != null) {
            return swipe_theme.theme_info.mname;
        }
        return "";
    }

    public SwipeThemeDetailVo.SwipeThemeInfo getSwipeTheme() {
        return swipe_theme;
    }

    public String getThemeDesc() {
        if (swipe_theme != null && swipe_theme.theme_info != null) {
            return swipe_theme.theme_info.theme_desc;
        }
        return "";
    }

    public String getThemeHighlightWord() {
        if (swipe_theme != null && swipe_theme.theme_info != null) {
            return swipe_theme.theme_info.theme_highlight_word;
        }
        return "";
    }

    public boolean isInit() {
        return isInit;
    }

    public boolean isJjimInit() {
        return isJjimInit;
    }

    public void setIsInit(boolean init) {
        isInit = init;
    }

    public void setJjimInit(boolean JjimInit) {
        isJjimInit = JjimInit;
    }

    /**
     * Replacing the info clears isInit but leaves isJjimInit as it was.
     */
    public void setSwipeTheme(SwipeThemeDetailVo.SwipeThemeInfo swipeTheme) {
        isInit = false;
        swipe_theme = swipeTheme;
    }
}
