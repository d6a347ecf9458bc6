package com.CalsaRen.bean;

import android.content.Context;

import com.CalsaRen.database.dao.AutoLoginShopDb;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AutoLoginShopVo {
    public String code;
    public String msg;
    @SerializedName("group_sid_list")
    List<GroupSidList> groupSidList;

    /**
     * Flattens each group into one row per shop and replaces the stored list. For example, groups
     * A:[1,2] and B:[3] give rows and B-3. The store is cleared and refilled even when
     * the group list is null or empty, which leaves it with no rows.
     */
    public void insertAutoLoginShopList(Context context) {
        ArrayList<AutoLoginShopDB> autoLoginShopDBList = new ArrayList<>();
        if (groupSidList != null && !groupSidList.isEmpty()) {
            for (GroupSidList groupSidList : groupSidList) {
                List<String> shopList = groupSidList.shopList;
                for (String sid : shopList) {
                    autoLoginShopDBList.add(new AutoLoginShopDB(groupSidList.groupSid, sid));
                }
            }
        }

        AutoLoginShopDb.insertAfterClear(context, autoLoginShopDBList);
    }

    @Override
    public String toString() {
        return "AutoLoginShopVo{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", groupSidList=" + groupSidList +
                '}';
    }

    public static class GroupSidList {
        @SerializedName("group_sid")
        public String groupSid;
        @SerializedName("shop_list")
        public List<String> shopList;

        @Override
        public String toString() {
            return "GroupSidList{" +
                    "shopList=" + shopList +
                    ", groupSid='" + groupSid + '\'' +
                    '}';
        }
    }
}
