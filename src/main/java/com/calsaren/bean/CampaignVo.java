/*
 * Plain holder for a status, a page index and a list of campaigns.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;

public class CampaignVo {
    public String code;
    public String msg;
    public String page_idx;
    public ArrayList<CampaignListVo.SlideCampaign> campaign_list;
}
