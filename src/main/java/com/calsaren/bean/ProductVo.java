/*
 * Deal list response with two theme lists. getDealThemeList sorts its list in place by ascending
 * rank on every call, while getSwipeThemeList returns its list unsorted.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ProductVo {
    public String code;
    public String msg;
    public int deal_cnt;
    public ArrayList<ProductDeal> deal_list;
    public ArrayList<BestCateDealListVo.Theme> deal_theme_list;
    public ArrayList<BestCateDealListVo.Theme> swipe_theme_list;

    public int view_change_rank;

    private static final Comparator<BestCateDealListVo.Theme> COMPARATOR = new Comparator<BestCateDealListVo.Theme>() {
        @Override
        public int compare(BestCateDealListVo.Theme lhs, BestCateDealListVo.Theme rhs) {
            // Ascending by rank, so ranks 3, 1, 2 come back as 1, 2, 3. Equal ranks return 0, and
            // Collections.sort is stable, so those keep their order.
            if (lhs.rank > rhs.rank) {
                return 1;
            } else if (lhs.rank == rhs.rank) {
                return 0;
            } else {
                return -1;
            }
        }
    };

    public ArrayList<BestCateDealListVo.Theme> getDealThemeList() {
        if (deal_theme_list != null) {
            // Sorts the field itself, so the stored list stays reordered after the call.
            Collections.sort(deal_theme_list, COMPARATOR);
        }
        return deal_theme_list;
    }

    public ArrayList<BestCateDealListVo.Theme> getSwipeThemeList() {
        return swipe_theme_list;
    }
}
