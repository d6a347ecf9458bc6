/*
 * Holds a short URL response's kind, id and long URL.
 */
package com.CalsaRen.bean;

public class ShortUrlVo {
    public String kind;
    public String id;
    public String longUrl;

    public ShortUrlVo() {
    }

}
