package com.calsaren.bean;

/**
 * Response for an app-download ad; every field is kept as the string sent.
 */
public class AppDownAdVo {

    public String code; /* 메세지 코드 */
    public String msg; /* 메세지 */
    public String install_complete_call_yn;
    public String landing_url;
    public String is_success;
    public String result_msg;

    public String push_msg;   /* 노티수신용 푸시 메시지 */
}
