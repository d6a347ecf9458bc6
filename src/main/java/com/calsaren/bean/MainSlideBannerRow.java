package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

public class MainSlideBannerRow extends BaseItem {

    public String slide_banner_title;
    public BannerDB slide_banner_main;

    /**
     * Passes pos straight to the BaseItem constructor.
     */
    public MainSlideBannerRow(int pos) {
        super(pos);
    }
}
