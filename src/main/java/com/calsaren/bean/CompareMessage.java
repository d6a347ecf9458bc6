package com.calsaren.bean;

import com.calsaren.util.GsonUtil;

public class CompareMessage {

    public int code;
    public String message;
    
    @Override
    public String toString(){
        // Output is the GsonUtil JSON of code and message, not a debug string.
        return GsonUtil.INSTANCE.toJson2(this);
    }
}
