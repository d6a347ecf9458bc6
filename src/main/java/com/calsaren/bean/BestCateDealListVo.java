/*
 * Response for a best-deals screen holding deal themes, swipe themes and a deal list.
 * getDealThemeList sorts deal_theme_list in place by ascending rank on every call and returns that
 * same list. getSwipeThemeList returns its list unsorted. A Theme carries deal entries or category
 * entries according to theme_type, per its field notes. ThemeDealInfo formats its price lazily
 * through CurrencyFormatter and caches the result.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;
import com.CalsaRen.util.CurrencyFormatter;
import com.CalsaRen.util.PriceText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BestCateDealListVo {

    public String code;
    public String msg;
    public int deal_cnt;
    public ArrayList<Theme> deal_theme_list;
    public ArrayList<Theme> swipe_theme_list;
    public int view_change_rank;
    public ArrayList<BestDealInfo> deal_list;

    public ArrayList<Theme> getDealThemeList() {
        if (null != deal_theme_list) {
            // Sorting mutates the field itself, so anyone holding the list sees the new order;
            // Collections.sort is stable, so themes with equal rank keep their server order. A
            // null list is returned as null.
            Collections.sort(deal_theme_list, COMPARATOR);
        }

        return deal_theme_list;
    }

    public ArrayList<Theme> getSwipeThemeList() {
        return swipe_theme_list;
    }

    public static class Theme extends BaseItem {
        public static final int SWIPE_DEAL = 1;
        public static final int SWIPE_DEAL_STYLE_SHOP = 2;
        public static final int CATEGORY = 3;
        public static final int DEAL = 4;

        public String img_path;
        public String img_name;
        public String title;
        public String id; // THEMEID : 패션 패션의류 전체 (C011000)
        public int theme_type; // SWIPE_DEAL
        public String deal_cnt;
        public int rank; // COMPARATOR
        public ArrayList<ThemeDealInfo> deal_list; // theme_type == 1, 2
        public ArrayList<ThemeCategory> cate_list; // theme_type == 3
        public String is_new_icon; // "N" - 오늘 처음 보인 아이템이면 new 노출
    }

    public static class ThemeDealInfo extends BaseItem {
        public String img_path;
        public String img_name;
        public String cname;
        public int rank; //  THEME_TYPE_SWIPE_DEAL = rank 없음, THEME_TYPE_DETAIL = rank 있음
        public String nm_dollar;
        public int nm_price;
        public int price_type = 1; // 1: 원, 2: 달러
        public String dealmemo;
        public String dealname;
        public String sid;
        public String did; // DEALID : 2017081623148285
        public String cid; //1010120
        public String id; // THEMEID : 패션 패션의류 전체 (C011000)
        public String mweb_url; // THEME_TYPE_DETAIL에서 VN일 때 deeplink

        /**
         * transient keeps the cached PriceText out of Java serialization, and Gson skips transient
         * fields by default, so the cache is rebuilt after deserialization.
         */
        public transient PriceText priceText;
        public PriceText getPriceText() {
            // Computed once per instance; later changes to the price fields do not refresh the
            // cached text.
            if (priceText == null) {
                // price_type 2 formats the string nm_dollar for both arguments; any other value,
                // including the default 1, formats nm_price.
                if (price_type == 2) {
                    priceText = CurrencyFormatter.getCurrency(price_type, nm_dollar, nm_dollar);
                } else {
                    priceText = CurrencyFormatter.getCurrency(price_type, nm_price, nm_price);
                }
            }
            return priceText;
        }
    }

    public static class ThemeCategory extends BaseItem {
        public String img_path;
        public String img_name;
        public String cname;
        public int rank; //  THEME_TYPE_SWIPE_DEAL = rank 없음, THEME_TYPE_DETAIL = rank 있음
        public String cid; // C012107
        public String id; // THEMEID : 패션 패션의류 전체 (C011000)
    }

    /**
     * Orders themes by ascending rank, e.g. ranks 3, 1, 2 sort to 1, 2, 3; comparing with > and ==
     * instead of subtraction means large ranks cannot overflow.
     */
    private static final Comparator<Theme> COMPARATOR = new Comparator<Theme>() {
        @Override
        public int compare(Theme object, Theme object2) {
            if (object.rank > object2.rank) {
                return 1;
            } else if (object.rank == object2.rank) {
                return 0;
            }
            return -1;
        }
    };
}
