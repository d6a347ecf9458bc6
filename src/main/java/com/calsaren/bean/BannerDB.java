/*
 * Serializable banner list item carrying IDs, links, image data, campaign and slide fields, shop
 * data, a list of exposure areas and an int banner_type.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.io.Serializable;
import java.util.ArrayList;

public class BannerDB extends BaseItem implements Serializable {
    /**
     * Values for banner_type; the field itself is a plain int and nothing here checks it against
     * these three.
     */
    public static final int BANNER_TYPE_STARTING = 1;
    public static final int BANNER_TYPE_FLOATING = 2;
    public static final int BANNER_TYPE_TERMINATE = 3;

    public String banner_id;
    public String link_url;
    public String deep_link_url;
    public String img_name;
    public String img_path;
    public String ref_camp_id;
    public String close_date;
    public String slide_start_yn;
    public String ccslide_banner_type;
    public String shop_name;
    public String did;
    public String sid;
    public ArrayList<String> exposure_area;

    public int banner_type;
}
