/*
 * Holds a comment-submit response's code, message, filtered result and success flag.
 */
package com.CalsaRen.bean;

public class CmtSubmitResultVo {

    public String code;
    public String msg;
    public String filtered_result;
    public String submit_success_yn;
}
