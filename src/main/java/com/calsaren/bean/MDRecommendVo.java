/*
 * Models a recommendation response that reuses MDCommendVo.RecommendList for its entries, with a
 * list title and count.
 */
package com.calsaren.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MDRecommendVo implements Serializable {
    public String code;
    public String msg;
    public String recommend_title;
    public String recommend_list_title;
    public int recommend_cnt;
    public ArrayList<MDCommendVo.RecommendList> recommend_list;
}
