/*
 * Gender selector row for shop ranking; it always uses view type 100 and stores one gender string.
 */
package com.calsaren.bean;

import com.calsaren.base.ViewTypeInfo;

public class StyleShopRankingGender extends ViewTypeInfo {
    private String gender;

    public StyleShopRankingGender() {
        super(100);
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
