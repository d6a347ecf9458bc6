/*
 * Response holder: a result code and message, a URL, a time string, and two entry lists.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;

public class AccountLinkInfoVo {

    public String code;
    public String msg;
    public String naverpay_url;
    public String mdate_hhmiss;
    public ArrayList<TypeScriptList> type_script_list;
    public ArrayList<TypeUrl> type_url_list;

}
