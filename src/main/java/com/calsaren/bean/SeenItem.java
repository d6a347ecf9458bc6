/*
 * Pairs a did value with a keyword in two public fields.
 */
package com.CalsaRen.bean;

public class SeenItem {
    public String did, keyword;
    public SeenItem(String did, String keyword) {
        this.did = did;
        this.keyword = keyword;
    }
}
