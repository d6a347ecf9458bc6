/*
 * Mutable holder of string values such as search, product, keyword, rank, category and area IDs;
 * the one-argument constructor sets only scid.
 */
package com.CalsaRen.bean;

public class BBBillMallData {
    public String scid;
    public String alid;
    public String smid;
    public String pmsgid;
    public String mpid;
    public String keyword;
    public String cur_rank;
    public String push_type;
    public String cid;
    public String s_aids;

    public BBBillMallData() {}

    public BBBillMallData(String scid) {
        this.scid = scid;
    }
}
