/*
 * Holds a campaign id with its show and click counts.
 */
package com.CalsaRen.bean;

public class SlideCampaignLogDB {
	public String	campaignId;
	public int	showCnt;
	public int	clickCnt;

	public SlideCampaignLogDB(String campaignId, int showCnt, int clickCnt) {
		this.campaignId = campaignId;
		this.showCnt = showCnt;
		this.clickCnt = clickCnt;
	}
}
