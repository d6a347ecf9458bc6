/*
 * Row wrapping one suggested keyword from SearchPreDealListVo, with the view type chosen by the
 * caller.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

public class EmptySuggestionKeywordRow extends BaseItem {
	public SearchPreDealListVo.SuggestKeyword mKeyword;
	
	public EmptySuggestionKeywordRow(int viewType, SearchPreDealListVo.SuggestKeyword keyword) {
		this.viewType = viewType;
		this.mKeyword = keyword;
	}
}
