package com.CalsaRen.bean;

import com.CalsaRen.util.JsonUtil;

public class CompareMessage {

    public int code;
    public String message;
    
    @Override
    public String toString(){
        // Output is the JsonUtil JSON of code and message, not a debug string.
        return JsonUtil.toJson(this);
    }
}
