package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

/**
 * 베스트 카테고리에서 베스트상품의 상단 카테고리 및 메세지를 보여주기 위함
 */
public class BestCateRow extends BaseItem {
	public String selectCid;
	public int position = 0;

	/**
	 * Sets viewType after the parent's no-arg constructor, so the given type wins.
	 */
	public BestCateRow(int viewType) {
		super();
		this.viewType = viewType;
	}
}
