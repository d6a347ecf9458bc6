package com.calsaren.bean;

import com.calsaren.base.ViewTypeInfo;

public class MainSlideBannerRow extends ViewTypeInfo {

    public String slide_banner_title;
    public BannerDB slide_banner_main;

    /**
     * Passes pos straight to the ViewTypeInfo constructor.
     */
    public MainSlideBannerRow(int pos) {
        super(pos);
    }
}
