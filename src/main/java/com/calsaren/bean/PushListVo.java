/*
 * Response with a code, a message and a list of push deals.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;

public class PushListVo {
    public String code;
    public String msg;
    public ArrayList<PushDeal> deal_list;
}
