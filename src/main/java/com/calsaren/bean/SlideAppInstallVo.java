/*
 * Holds one campaign's package name, install flag, show count and expiry date, all set by the
 * constructor.
 */
package com.calsaren.bean;

public class SlideAppInstallVo {
	public String	campaignId;
	public String packageName;
	public String installYn;
	public int	showCnt;
	public String expireDate;

	public SlideAppInstallVo(String campaignId, String packageName, String installYn, int showCnt, String expireDate) {
		this.campaignId = campaignId;
		this.packageName = packageName;
		this.installYn = installYn;
		this.showCnt = showCnt;
		this.expireDate = expireDate;
	}
}
