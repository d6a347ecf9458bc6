/*
 * Response holder with a code, a message, a time string and the brand filter list.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;

public class BrandVo {
    public String code;
    public String msg; //           /*화면에 뿌려줄 메시지*/
    public String mdate_hhmiss;

    public ArrayList<BrandItem> brand_filter_list;
}
