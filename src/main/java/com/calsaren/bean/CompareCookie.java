package com.calsaren.bean;

import com.calsaren.util.GsonUtil;

public class CompareCookie {

    public String key;
    public String value;
    
    @Override
    public String toString(){
        // Returns GsonUtil's JSON of key and value rather than a field listing.
        return GsonUtil.INSTANCE.toJson2(this);
    }
}
