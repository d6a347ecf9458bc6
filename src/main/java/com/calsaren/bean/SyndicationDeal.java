/*
 * Serializable deal from a syndication feed: prices as longs, URLs for the image, landing page,
 * payment and tracking, plus shop, rank and pay details.
 */
package com.CalsaRen.bean;

import java.io.Serializable;

public class SyndicationDeal implements Serializable {
    public long discPrice;
    public String imageUrl;
    public String landingUrl;
    public String payUrl;
    public long price;
    public String productNum;
    public String resizeImageUrl;
    public String shopName;
    public String sid;
    public String title;

    public int rank;
    public String simplePay;

    public String impTrackingUrl;
    public String clickTrackingUrl;
}
