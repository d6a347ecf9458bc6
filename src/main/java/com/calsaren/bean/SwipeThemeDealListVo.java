/*
 * Theme deal list response with a tab list and a theme-deal list. Its inner classes are
 * non-static, so each instance belongs to an enclosing SwipeThemeDealListVo.
 */
package com.CalsaRen.bean;

import android.text.TextUtils;

import java.util.ArrayList;

public class SwipeThemeDealListVo {
    public String code;
    public String msg;
    public ArrayList<SwipeThemeTab> swipe_theme_tab_list;
    public ArrayList<SwipeThemeDeal> swipe_theme_deal_list;


    public class SwipeThemeTab {
        public String mid;
        public String img_url;
        public String mname;
        public int sort;
    }

    public class SwipeTheme {
        public String bg_color;
        public String text_color;
        public String theme_desc;
        public String theme_highlight_word;
        public int view_deal_count;
        public String mid;
        public String mname;
        public int hot_icon_show_yn;
        public ArrayList<ThemeHashTag> srch_keywords;

        /**
         * Two themes are equal when this one's mid is non-empty and matches the other's; for
         * example, mid "12" equals another theme with "12". An empty or null mid makes a theme
         * unequal even to itself, and objects that are not themes fall back to identity.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof SwipeTheme) {
                if (TextUtils.isEmpty(mid)) return false;
                return this.mid.equals(((SwipeTheme) o).mid);
            }
            return super.equals(o);
        }
    }

    /* Swipe Theme Hash Tag */
    public class ThemeHashTag {
        public String kwdid;
        public String tag;
    }

    public class SwipeThemeDeal extends SwipeTheme {
        public ArrayList<ProductDeal> deal_list;

        @Override
        public boolean equals(Object o) {
            // Compares mids with another deal; any other SwipeTheme goes to the parent check,
            // which also matches on mid alone.
            if (o instanceof SwipeThemeDeal) {
                if (TextUtils.isEmpty(mid)) return false;
                return this.mid.equals(((SwipeThemeDeal) o).mid);
            }
            return super.equals(o);
        }
    }
}
