/*
 * Holds four pairs of display strings, a title and a count for each of the deal, lowest, market
 * and BB sections. The values are exposed through plain getters and setters, with no checks and no
 * link between the pairs.
 */
package com.CalsaRen.bean;

public class SectionTitleVo {
	/**
	 * Every field starts as an empty string, so a getter returns "" rather than null until its
	 * setter runs; a setter may still store null.
	 */
	private String titleDeal = "";
	private String countDeal = "";
	private String titleLowest = "";
	private String countLowest = "";
	private String titleMarket = "";
	private String countMarket = "";
	private String titleBB = "";
	private String countBB = "";

	public SectionTitleVo() {
	}

	public String getCountBB() {
		return countBB;
	}

	public String getCountDeal() {
		return countDeal;
	}

	public String getCountLowest() {
		return countLowest;
	}

	public String getCountMarket() {
		return countMarket;
	}

	public String getTitleBB() {
		return titleBB;
	}

	public String getTitleDeal() {
		return titleDeal;
	}

	public String getTitleLowest() {
		return titleLowest;
	}

	public String getTitleMarket() {
		return titleMarket;
	}

	public void setCountBB(String countBB) {
		this.countBB = countBB;
	}

	public void setCountDeal(String countDeal) {
		this.countDeal = countDeal;
	}

	public void setCountLowest(String countLowest) {
		this.countLowest = countLowest;
	}

	public void setCountMarket(String countMarket) {
		this.countMarket = countMarket;
	}

	public void setTitleBB(String titleBB) {
		this.titleBB = titleBB;
	}

	public void setTitleDeal(String titleDeal) {
		this.titleDeal = titleDeal;
	}

	public void setTitleLowest(String titleLowest) {
		this.titleLowest = titleLowest;
	}

	public void setTitleMarket(String titleMarket) {
		this.titleMarket = titleMarket;
	}
}
