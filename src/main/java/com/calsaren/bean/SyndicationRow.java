/*
 * Row holding syndication deals and a flag recording whether its log was sent; the setter stores
 * the list it is given.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

public class SyndicationRow extends BaseItem {
    private ArrayList<SyndicationDeal> syndicationDealList;
    private boolean isSendLog = false;

    public SyndicationRow(int viewType) {
        this.viewType = viewType;
    }

    public boolean isSendLog(){
        return isSendLog;
    }

    public void setSendLog(boolean show){
        this.isSendLog = show;
    }

    public ArrayList<SyndicationDeal> getSyndicationDealList() {
        return syndicationDealList;
    }

    public void setSyndicationDealList(ArrayList<SyndicationDeal> syndicationDealList) {
        this.syndicationDealList = syndicationDealList;
    }

    /**
     * Returns null when the list is null or the position is at or past its end; for example,
     * position 3 with 3 deals gives null.
     */
    public SyndicationDeal getSyndicationDeal(int position) {
        if (syndicationDealList != null && syndicationDealList.size() > position) {
            return syndicationDealList.get(position);
        }
        return null;
    }

}
