/*
 * Row pairing a group ID with one shop ID, built by AutoLoginShopVo for AutoLoginShopDb; toString
 * prints both fields.
 */
package com.CalsaRen.bean;

public class AutoLoginShopDB {
    public String groupSid;
    public String sid;

    public AutoLoginShopDB(String groupSid, String sid) {
        this.groupSid = groupSid;
        this.sid = sid;
    }

    @Override
    public String toString() {
        return "AutoLoginShopDB{" +
                "groupSid='" + groupSid + '\'' +
                ", sid='" + sid + '\'' +
                '}';
    }
}
