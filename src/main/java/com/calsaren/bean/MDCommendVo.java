/*
 * Models a recommendation list response: a title, counts and RecommendList entries, each with its
 * texts, images and deals.
 */
package com.calsaren.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MDCommendVo implements Serializable {
    public String code;
    public String msg;
    public String recommend_title;
    public int recommend_cnt;
    public int recommend_exposure_cnt; //추천리스트 초기 노출 갯수
    public ArrayList<RecommendList> recommend_list;

    /**
     * Static, so it can be built without an outer instance; MDRecommendVo reuses it for its own
     * list.
     */
    public static class RecommendList implements Serializable {
        public String id;
        public String name;
        public String title;
        public String content;
        public String image_path;
        public String image_name;
        public String deal_cnt;
        public String update_date;
        public ArrayList<ProductListVo.DealInfo> deal_list;
    }
}
