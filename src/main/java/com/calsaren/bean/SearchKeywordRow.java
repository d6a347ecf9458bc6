/*
 * List row holding a keyword and its original form, with the view type chosen by the caller. The
 * setters return this, so a row can be built in one chained expression.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

public class SearchKeywordRow extends BaseItem {

    private String originalKeyword;
    private String keyword;

    public SearchKeywordRow(int viewType) {
        super();
        this.viewType = viewType;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getOriginalKeyword() {
        return originalKeyword;
    }

    public SearchKeywordRow setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SearchKeywordRow setOriginalKeyword(String originalKeyword) {
        this.originalKeyword = originalKeyword;
        return this;
    }
}
