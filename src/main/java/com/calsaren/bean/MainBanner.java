/*
 * BaseItem row holding a banner's image name and path, shop name, link URL and two flag strings.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

public class MainBanner extends BaseItem {

    public String img_name;
    public String img_path;
    public String webview_yn;
    public String event_yn;
    public String shop_name;
    public String link_url;

}
