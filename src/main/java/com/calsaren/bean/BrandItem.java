/*
 * Brand filter item built in three shapes: full with a view type, data only without a view type,
 * and a name-plus-chosung row without key or image. toString joins the four fields with labels,
 * and unset fields print as null.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.FilterItem;

//vn_co_brand 테이블대로 만듬
public class BrandItem extends FilterItem{
    public String brand_key; // 브랜드 시리얼
    public String brand_name; // 브랜드명
    public String img_url; // 브랜드 이미지
    public String chosung;  //뷰에서 브랜드 이름의 초성구할때 사용

	public BrandItem(String brand_key, String brand_name, String img_url, String chosung, int viewType) {
		super(viewType);
		this.brand_key = brand_key;
		this.brand_name = brand_name;
		this.img_url = img_url;
		this.chosung = chosung;
	}

	public BrandItem(String brand_key, String brand_name, String img_url) {
		super();
		this.brand_key = brand_key;
		this.brand_name = brand_name;
		this.img_url = img_url;
	}

	/**
	 * Leaves brand_key and img_url null, so an item built this way carries no key.
	 */
	public BrandItem(String brand_name, String chosung, int viewType) {
		super(viewType);
		this.brand_name = brand_name;
		this.chosung = chosung;
	}

	@Override
	public String toString() {
		String msg = "";
		msg += "brand_key " + brand_key;
		msg += " brand_name " + brand_name;
		msg += " img_ur " + img_url;
		msg += " chosung " + chosung;

		return msg;
	}
}
