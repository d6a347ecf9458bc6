/*
 * Sub-menu entry with a cid, a name, an optional image URL and a count.
 */
package com.CalsaRen.bean;

public class SwipeSubMenuData {
    /**
     * Without an image URL argument, image_url stays null, so text-only entries leave it unset.
     */
    public SwipeSubMenuData(String cid, String cname, int count) {
        this.cid = cid;
        this.cname = cname;
        this.count = count;
    }

    public SwipeSubMenuData(String cid, String cname, String image_url, int count) {
        this.cid = cid;
        this.cname = cname;
        this.image_url = image_url;
        this.count = count;
    }

    public String cid;
    public String cname;
    public String image_url;
    public int count;
}
