/*
 * Response pairing a list of shops with a list of deals.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;

public class RealTimeTopListVo {
    public String code;
    public String msg;
    public ArrayList<ShopList> shop_list;
    public ArrayList<ProductListVo.DealInfo> deal_list;
}
