/*
 * Groups one domain's compare cookies; toString returns JsonUtil's JSON of both fields.
 */
package com.CalsaRen.bean;

import com.CalsaRen.util.JsonUtil;

import java.util.ArrayList;

public class CompareCookieList {

    public String domain;
    public ArrayList<CompareCookie> cookie_list;
    
    @Override
    public String toString(){
        return JsonUtil.toJson(this);
    }
}
