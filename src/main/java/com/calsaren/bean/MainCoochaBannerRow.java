package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

public class MainCoochaBannerRow extends BaseItem {

    public String coocha_banner_title;
    public BannerDB coocha_banner_main;

    /**
     * Passes pos straight to the BaseItem constructor.
     */
    public MainCoochaBannerRow(int pos) {
        super(pos);
    }
}
