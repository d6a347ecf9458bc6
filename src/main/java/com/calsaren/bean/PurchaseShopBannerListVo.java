/*
 * Response holding a code, a message and a list of purchase-shop banners, each with shop and link
 * ids, a link URL and an image path and name.
 */
package com.CalsaRen.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PurchaseShopBannerListVo {

    public String code;
    public String msg;
    public ArrayList<PurchaseShopBannerList> purchase_shop_banner_list;

    public static class PurchaseShopBannerList implements Serializable {
        public String sid;
        public String linktype_cg_cid;
        public String link_url;
        public String did;
        public String balid;
        public String img_path;
        public String img_name;
        public String shop_name;
    }

}
