/*
 * Theme detail response: the tabs plus one theme's info, title, title keyword and deals grouped by
 * rank.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;

public class SwipeThemeDetailVo {
    public String code;
    public String msg;
    public ArrayList<SwipeThemeDealListVo.SwipeThemeTab> swipe_theme_tab_list;
    public SwipeThemeInfo swipe_theme_info;

    public class SwipeThemeInfo {
        public SwipeThemeDealListVo.SwipeTheme theme_info;
        public ArrayList<RankDealList> rank_deal_list;
        public String title;
        public String title_keyword;
    }

    /**
     * Each rank number groups its own list of deals.
     */
    public class RankDealList {
        public int rank;
        public ArrayList<ProductDeal> deal_list;
    }
}
