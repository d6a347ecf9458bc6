/*
 * Real-time keyword ranking response with a status, a summary date and keyword entries, each
 * optionally paired with a replacement keyword and deal id.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

public class RealTimeKeywordVo extends BaseItem {
    public String code;
    public String msg;
    public String summary_date;
    public ArrayList<RealTimeKeyword> keyword_list;

    public static class RealTimeKeyword {
        public String keyword;

        //BB대체 필드 있을시에만 파싱 대상 object
        public String htl_keyword;
        public String htl_did;
    }
}
