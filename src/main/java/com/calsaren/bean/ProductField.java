/*
 * Serializable holder for one product field; type holds one of the three string constants below,
 * compared as text rather than as numbers.
 */
package com.CalsaRen.bean;

import java.io.Serializable;

public class ProductField implements Serializable {

    public static final String TYPE_HASH_TAG = "11";
    public static final String TYPE_COMPARE_PRICE = "12";
    public static final String TYPE_TEXT = "13";

    public String type;
    public String text;
    public String colored_text;
    public String option_view_yn;
    public String compare_price_count;
    public String[] hash_tag;
}
