/*
 * Serializable holder for one deal's display fields, most of them kept as preformatted strings,
 * including prices, ratio and flags.
 */
package com.calsaren.bean;

import java.io.Serializable;

public class DealData implements Serializable {
    public static final int TYPE_TODAY = 0;
    public static final int TYPE_SOCIAL = 1;

    /**
     * Expected to hold TYPE_TODAY or TYPE_SOCIAL, but nothing here checks the value; a new
     * instance starts at 0, which is TYPE_TODAY.
     */
    public int type;
    public String linkUrl;
    public String dealHeader;
    public String imgUrl;
    public String nmPrice;
    public String dcPrice;
    public String dcRatio;
    public String shopName;
    public String bpMsg;
    public String cpPriceMsg;
    public String webviewYn;
    public String ispNoticeYn;
    public String sid;
    public String did;
    public String cid;
    public String dealName;
    public String comparePriceDid;
    public String oid;
    public String deliveryFee;
    public String lowestPriceMsg;
    public String icon;
    public int comparePriceCount;
    public String soldOutYn; // 품절 여부
}
