/*
 * Holds a package name, a campaign id and an sdk id together. The constructor takes the package
 * name first, before the campaign id.
 */
package com.CalsaRen.bean;

public class SlideCpiInfoDB {
	public String campaignId;
	public String packageName;
	public String sdkId;
	
	public SlideCpiInfoDB(String packageName, String campaignId, String sdkId) {
		this.packageName = packageName;
		this.campaignId = campaignId;
		this.sdkId = sdkId;
	}
}
