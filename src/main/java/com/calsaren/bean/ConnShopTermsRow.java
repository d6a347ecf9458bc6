/*
 * Row holding a purchase-shop list, whose isInit flag turns true when the list is set and false
 * once getPurchaseShopList reads it.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

public class ConnShopTermsRow extends BaseItem {

    public boolean isInit = true;
    private ArrayList<PurchaseShop> purchaseShopList;

    public ConnShopTermsRow(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Returns 0 when no list has been set, without touching isInit.
     */
    public int getListSize() {
        return purchaseShopList != null ? purchaseShopList.size() : 0;
    }

    public ArrayList<PurchaseShop> getPurchaseShopList() {
        isInit = false;
        return purchaseShopList;
    }

    public void setPurchaseShopList(ArrayList<PurchaseShop> purchaseShopList) {
        isInit = true;
        this.purchaseShopList = purchaseShopList;
    }
}
