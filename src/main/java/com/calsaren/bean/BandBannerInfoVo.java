/*
 * Response holder wrapping one Serializable band banner with an ID, a show flag, an image path, a
 * landing type and a landing URL.
 */
package com.CalsaRen.bean;

import java.io.Serializable;

public class BandBannerInfoVo {
    public String code;
    public String msg;
    public BandBannerInfo band_banner_info;

    public static class BandBannerInfo implements Serializable {
        public String banner_id;
        public String banner_show_yn;
        public String img_path;
        public String landing_type;
        public String landing_url;
    }
}
