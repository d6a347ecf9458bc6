/*
 * Models a short server response: code, message and a like count kept as text.
 */
package com.calsaren.bean;

public class MDResponse {
    public String code;
    public String msg;
    public String like_count;
}
