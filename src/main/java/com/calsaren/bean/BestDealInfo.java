/*
 * Deal entry extending ProductListVo.DealInfo with rank-change text, a change type and a big-image
 * flag. getChangeRank strips every hyphen, e.g. "-3" becomes "3", and returns "" for null or empty
 * input.
 */
package com.CalsaRen.bean;

import android.text.TextUtils;

public class BestDealInfo extends ProductListVo.DealInfo {
	public static final String CHANGE_TYPE_UP = "U";
	public static final String CHANGE_TYPE_DOWN = "D";
	public static final String CHANGE_TYPE_NONE = "-";
	public static final String CHANGE_TYPE_NEW = "N";

	public String change_rank; /*베스트 상품 순위 변동현황*/
	public String change_type;
	public int big_img_yn;

	public String getChangeRank() {
		if (!TextUtils.isEmpty(change_rank)) {
			return change_rank.replaceAll("-", "");
		}
		return "";
	}
}
