package com.calsaren.bean;

import com.calsaren.base.ViewTypeInfo;

public class MainCoochaBannerRow extends ViewTypeInfo {

    public String coocha_banner_title;
    public BannerDB coocha_banner_main;

    /**
     * Passes pos straight to the ViewTypeInfo constructor.
     */
    public MainCoochaBannerRow(int pos) {
        super(pos);
    }
}
