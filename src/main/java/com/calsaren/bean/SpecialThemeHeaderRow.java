/*
 * Data row for a theme header: it holds theme fields as public members and exposes them through
 * getters that normalise colours, format the deal count and turn the hot flag into a boolean.
 */
package com.CalsaRen.bean;

import android.text.TextUtils;

import com.CalsaRen.base.BaseItem;
import com.CalsaRen.util.CommonUtil;

import java.util.ArrayList;

public class SpecialThemeHeaderRow extends BaseItem {
    public String pmid;
    public String mid;
    public String mname;
    public String theme_desc;
    public String theme_highlight_word;
    public int view_deal_count;
    public int hot_icon_show_yn;
    public String text_color;
    public String bg_color;
    public ArrayList<SwipeThemeDealListVo.ThemeHashTag> srch_keywords;

    public SpecialThemeHeaderRow() {
    }

    public SpecialThemeHeaderRow(int viewType) {
        super(viewType);
    }

    /**
     * Returns "" when bg_color is empty or fails CommonUtil.isParseColorAvailable; otherwise it
     * strips every '#' and adds one in front, so "#ff0000" and "ff0000" both become "#ff0000".
     */
    public String getBackgroundColor() {
        if (TextUtils.isEmpty(bg_color) || !CommonUtil.isParseColorAvailable(bg_color)) {
            return "";
        }

        return "#" + bg_color.replace("#", "");
    }

    public String getDealCount() {
        return String.valueOf(view_deal_count);
    }

    public String getDesc() {
        return theme_desc;
    }

    public ArrayList<SwipeThemeDealListVo.ThemeHashTag> getHashTagList() {
        return srch_keywords;
    }

    public String getHighlightDesc() {
        return theme_highlight_word;
    }

    public String getHighlightTextColor() {
        if (TextUtils.isEmpty(text_color) || !CommonUtil.isParseColorAvailable(text_color)) {
            return "";
        }

        return "#" + text_color.replace("#", "");
    }

    /**
     * Only the value 1 counts as hot; any other number, including 0, gives false.
     */
    public boolean isHot() {
        return hot_icon_show_yn == 1;
    }
}
