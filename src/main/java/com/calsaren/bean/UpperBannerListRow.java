package com.calsaren.bean;

import com.calsaren.base.ViewTypeInfo;

import java.util.List;

/**
 * A list row that holds upper banners. isInit tracks whether the list has been read since it was
 * last set: setUpperBannerList clears the flag and getUpperBannerList sets it.
 */
public class UpperBannerListRow extends ViewTypeInfo {

    private List<BannerDB> mUpperBannerList;
    private boolean isInit = false;

    public UpperBannerListRow(int viewType) {
        super(viewType);
    }

    /**
     * Returns null for a null list or an index past the end, so with size 3, position 3 gives
     * null. A negative position passes the check and makes get throw.
     */
    public BannerDB getItem(int position) {
        if(mUpperBannerList != null && mUpperBannerList.size() > position)
            return mUpperBannerList.get(position);
        return null;
    }

    public List<BannerDB> getUpperBannerList() {
        isInit = true;
        return mUpperBannerList;
    }

    /**
     * Returns 0 for a null list and leaves isInit unchanged.
     */
    public int getsize() {
        return (mUpperBannerList != null) ? mUpperBannerList.size() : 0;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setIsInit(boolean isInit) {
        this.isInit = isInit;
    }

    public void setUpperBannerList(List<BannerDB> mUpperBannerList) {
        isInit = false;
        this.mUpperBannerList = mUpperBannerList;
    }
}
