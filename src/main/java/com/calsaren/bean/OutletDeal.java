package com.calsaren.bean;

/**
 *   아울렛 딜정보 Model Class
 * */
public class OutletDeal extends ProductDeal {
    /**
     * The only field added to those inherited from ProductDeal.
     */
    public String cid;
}
