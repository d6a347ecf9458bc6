package com.CalsaRen.bean;

/**
 * All fields are plain strings. type and landing are not checked against the listed values.
 */
public class RecobellPushMsg {

    public String msgTag;   //#NONE
    public String type; //MSGBOX     LINK  CMD
    public String landing; //#LINK    #CMD  #MSGBOX
    public String landing_val;
    public String wb;
    public String referrer;
}
