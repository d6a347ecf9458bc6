/*
 * Response that carries a code, a message and a list of popular categories, each with an id, a
 * name and an image URL set through its constructor.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;

public class PopularCategoryVo {
    public String code;
    public String msg;
    public ArrayList<PopularCate> popular_cate_list;

    public static class PopularCate {
        public String cid;
        public String cname;
        public String img_url;

        public PopularCate(String cid, String cname, String img_url){
            this.cid = cid;
            this.cname = cname;
            this.img_url = img_url;
        }
    }
}
