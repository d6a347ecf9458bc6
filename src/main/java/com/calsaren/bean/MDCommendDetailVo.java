/*
 * Models the detail response for one recommendation: its title and a RecommendItem holding texts,
 * images and deals.
 */
package com.calsaren.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MDCommendDetailVo implements Serializable {
    public String code;
    public String msg;
    public String recommend_title;
    public RecommendItem recommend_detail;

    /**
     * A non-static inner class: each instance keeps a reference to an enclosing MDCommendDetailVo,
     * needs one in order to be created, and serializing it serializes that outer object too.
     */
    public class RecommendItem implements Serializable {
        public String id;
        public String name;
        public String title;
        public String content;
        public String image_path;
        public String image_name;
        public String background_image_path;
        public String background_image_name;
        public String deal_cnt;
        public String update_date;
        public ArrayList<ProductListVo.DealInfo> deal_list;
        public String deal_list_title;
    }
}
