/*
 * View-typed item holding two style shop fields behind getters and setters.
 */
package com.calsaren.bean;

import android.text.TextUtils;

import com.calsaren.base.ViewTypeInfo;

public class StyleShopBillingItem extends ViewTypeInfo {

    private String style_shop_field_3;
    private String style_shop_field_4;

    public String getStyleShopField3() {
        return style_shop_field_3;
    }

    public String getStyleShopField4() {
        return style_shop_field_4;
    }

    /**
     * Null or empty input is ignored. Until a non-empty value arrives the getter returns null, and
     * once the field is set it can only be replaced, never cleared.
     */
    public void setStyleShopField3(String field) {
        if (!TextUtils.isEmpty(field)) {
            style_shop_field_3 = field;
        }
    }

    /**
     * Same rule as the field 3 setter: empty or null input leaves the current value.
     */
    public void setStyleShopField4(String field) {
        if (!TextUtils.isEmpty(field)){
            style_shop_field_4 = field;
        }
    }
}
