package com.CalsaRen.bean;

import com.CalsaRen.util.JsonUtil;

public class CompareCookie {

    public String key;
    public String value;
    
    @Override
    public String toString(){
        // Returns JsonUtil's JSON of key and value rather than a field listing.
        return JsonUtil.toJson(this);
    }
}
