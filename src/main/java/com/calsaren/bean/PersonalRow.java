/*
 * Row model for a personalized deal list that derives display flags when the list is set.
 * setDealList stores the list and puts its first two deals, or fewer, into a new preview list. It
 * sets isDealList when the list has any deals and isIndicator when the list spans more than one
 * two-deal page, and it resets isInit to false. Callers set isInit and isJjimInit; dataClear drops
 * both lists without touching any flag.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

public class PersonalRow extends BaseItem {
    private boolean isInit;
    private boolean isJjimInit;
    private ArrayList<ProductDeal> search_personalize_list;
    private ArrayList<ProductDeal> personalContainsList;
    private boolean isDealList;
    private boolean isIndicator;

    public PersonalRow(int type) {
        super(type);
    }

    public void dataClear() {
        if (search_personalize_list != null) {
            search_personalize_list.clear();
            search_personalize_list = null;
        }
        if (personalContainsList != null) {
            personalContainsList.clear();
            personalContainsList = null;
        }
    }

    public int getDealCount() {
        return search_personalize_list != null ? search_personalize_list.size() : 0;
    }

    public ArrayList<ProductDeal> getDealList() {
        return search_personalize_list;
    }

    public ArrayList<ProductDeal> getPersonalDealContainsList() {
        return personalContainsList;
    }

    public boolean isDealList() {
        return isDealList;
    }

    public boolean isIndicator() {
        return isIndicator;
    }

    public boolean isInit() {
        return isInit;
    }

    public boolean isJjimInit() {
        return isJjimInit;
    }

    public void setDealList(ArrayList<ProductDeal> search_personalize_list) {
        // Marks the row as not initialized whenever data is assigned, even when the same list is
        // passed again.
        isInit = false;

        this.search_personalize_list = search_personalize_list;
        setPersonalDealContainsList();

        if (this.search_personalize_list != null && this.search_personalize_list.size() > 0) {
            isDealList = true;
        } else {
            isDealList = false;
        }

        if (this.search_personalize_list != null) {
            // Two deals per page: 3 deals give ceil(1.5) = 2 pages and show the indicator, 2 deals
            // give 1 page and do not, and an empty list gives 0.
            int pageCount = (int) Math.ceil(this.search_personalize_list.size() / (float) 2);
            if (pageCount > 1) {
                isIndicator = true;
            } else {
                isIndicator = false;
            }
        } else {
            isIndicator = false;
        }
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    public void setJjimInit(boolean jjimInit) {
        isJjimInit = jjimInit;
    }

    /**
     * Rebuilds the preview list on each call, so it is never null afterwards, even when the source
     * list is null.
     */
    public void setPersonalDealContainsList() {
        personalContainsList = new ArrayList<>();
        if (search_personalize_list != null) {
            for (int position = 0; position < search_personalize_list.size(); position++) {
                if (search_personalize_list != null && search_personalize_list.size() > position) {
                    personalContainsList.add(search_personalize_list.get(position));
                }

                if (position == 1) {
                    break;
                }
            }
        }
    }
}
