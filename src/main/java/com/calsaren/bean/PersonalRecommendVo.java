/*
 * Response that holds a code, a message and titled groups of recommendations; each group can look
 * up one entry by a product id given as a string.
 */
package com.CalsaRen.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PersonalRecommendVo {
    public String code;
    public String msg;   // 메세지
    public ArrayList<ItemListVo> item_list;

    public static class ItemListVo implements Serializable {
        public String title;
        public String param_key;
        public ArrayList<PersonalRecommend> item_list;

        public ItemListVo(String title, String param_key, ArrayList<PersonalRecommend> item_list){
            this.title = title;
            this.param_key = param_key;
            this.item_list = item_list;
        }

        /**
         * Compares the string id with the int prdid turned to text, so "12" matches 12 but " 12"
         * or "012" do not. It returns null on a blank id, an empty list or no match.
         */
        public PersonalRecommend getPersonalRecommend(String prdid) {
            if (prdid == null || prdid.trim().length() == 0) {
                return null;
            }

            if (item_list == null || item_list.size() == 0) {
                return null;
            }

            for (PersonalRecommend recommend : item_list) {
                if (prdid.equals(recommend.prdid + "")) {
                    return recommend;
                }
            }

            return null;
        }
    }
}
