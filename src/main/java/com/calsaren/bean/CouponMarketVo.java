/*
 * Holds one coupon-market deal as text fields plus an image flag, read and written through plain
 * getters and setters. Prices, dates and the sale flag stay strings, so no parsing or price
 * comparison happens here. Every String starts null and hasImg starts false.
 */
package com.CalsaRen.bean;

/**
 * 쿠폰 마켓 딜 세부 정보
 */
public class CouponMarketVo {

	/**
	 * Fields have no access modifier, so classes in com.CalsaRen.bean can read and write them
	 * without the accessors.
	 */
	String bcmEmail;
	String bcmTell;
	String cmCdate;		//작성일시
	String cmDdate;		//유효기간
	String cmDealUrl;
	String cmDesc;
	/**
	 * Both prices are kept as given strings; the class never computes a discount from them.
	 */
	String cmDprice;	//할인판매액
	String cmHprice;	//정가
	String cmNumber;	//딜 고유번호
	String cmRdate;
	String cmSaleyn;	//거래되었는지 여부
	String cmTimeLimit;	//시간제한
	String cmTitle;		//딜 제목
	String fileName;	//썸네일 파일이름
	String filePath;	//썸네일 경로
	/**
	 * Independent of fileName and filePath: setting those leaves it unchanged, so callers set it
	 * through setHasImg.
	 */
	boolean hasImg;		//이미지 있는지 여부
	
	/**
	 * Getters return the stored value, null for any String never set.
	 */
	public String getBcmEmail() {
		return bcmEmail;
	}

	public String getBcmTell() {
		return bcmTell;
	}

	public String getCmCdate() {
		return cmCdate;
	}

	public String getCmDdate() {
		return cmDdate;
	}

	public String getCmDealUrl() {
		return cmDealUrl;
	}

	public String getCmDesc() {
		return cmDesc;
	}

	public String getCmDprice() {
		return cmDprice;
	}
	

	public String getCmHprice() {
		return cmHprice;
	}

	public String getCmNumber() {
		return cmNumber;
	}

	public String getCmRdate() {
		return cmRdate;
	}

	public String getCmSaleyn() {
		return cmSaleyn;
	}

	public String getCmTimeLimit() {
		return cmTimeLimit;
	}

	public String getCmTitle() {
		return cmTitle;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * Uses the is-prefix form for a boolean, so as a JavaBeans property it reads as hasImg.
	 */
	public boolean isHasImg() {
		return hasImg;
	}

	/**
	 * Setters assign the argument as given, with no null or format checks.
	 */
	public void setBcmEmail(String bcmEmail) {
		this.bcmEmail = bcmEmail;
	}

	public void setBcmTell(String bcmTell) {
		this.bcmTell = bcmTell;
	}

	public void setCmCdate(String cmCdate) {
		this.cmCdate = cmCdate;
	}

	public void setCmDdate(String cmDdate) {
		this.cmDdate = cmDdate;
	}

	public void setCmDealUrl(String cmDealUrl) {
		this.cmDealUrl = cmDealUrl;
	}

	public void setCmDesc(String cmDesc) {
		this.cmDesc = cmDesc;
	}

	public void setCmDprice(String cmDprice) {
		this.cmDprice = cmDprice;
	}

	public void setCmHprice(String cmHprice) {
		this.cmHprice = cmHprice;
	}

	public void setCmNumber(String cmNumber) {
		this.cmNumber = cmNumber;
	}

	public void setCmRdate(String cmRdate) {
		this.cmRdate = cmRdate;
	}

	public void setCmSaleyn(String cmSaleyn) {
		this.cmSaleyn = cmSaleyn;
	}

	public void setCmTimeLimit(String cmTimeLimit) {
		this.cmTimeLimit = cmTimeLimit;
	}

	public void setCmTitle(String cmTitle) {
		this.cmTitle = cmTitle;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setHasImg(boolean hasImg) {
		this.hasImg = hasImg;
	}
	
	
}
