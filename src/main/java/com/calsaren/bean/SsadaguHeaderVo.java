/*
 * List row holding just a header title string.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

public class SsadaguHeaderVo extends BaseItem {
    public String headerTitle;
}
