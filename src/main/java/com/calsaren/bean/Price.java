/*
 * Price option with a code, a display name and an order; two options are equal when their codes
 * match and are not null.
 */
package com.CalsaRen.bean;

public class Price {
    public String code = "0";
    public String name = "직접 입력";
    public int order = 100;

    public Price(){

    }

    public Price(String code, String name, int order){
        this.code = code;
        this.name = name;
        this.order = order;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null || !(obj instanceof Price)){
            return false;
        }
        Price price = (Price) obj;
        // A null code is never equal to anything, not even this same object.
        if(code == null){
            return false;
        }


        return code.equals(price.code);
    }
}
