package com.CalsaRen.bean;

import android.text.TextUtils;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

public class ShoppingNTalkVo extends BaseItem{
	public ArrayList<ShoppingNTalk>  pikicast_content_list; // 픽키캐스트 콘텐츠 리스트
	/**
	 * Starts true; setList also sets it to true.
	 */
	private boolean isInit = true;

	public boolean isInit() {
		return isInit;
	}

	public void setInit(boolean init) {
		isInit = init;
	}

	public void setList(ArrayList<ShoppingNTalk> pikicast_content_list){
		this.pikicast_content_list = pikicast_content_list;
		viewType = 21;
		setInit(true);
	}








	public static class ShoppingNTalk extends BaseItem{
		public String  contents_id;			// 픽키캐스트 콘텐츠 아이디
		public String  title;				// 메인 이미지 제목
		public String  webview_title;		// 웹뷰 페이지 제목
		public String  thumbnail_url;		// 썸네일 이미지 url
		public String  is_vertical;			// 세로 이미지 여부 isVerticalImage()를 사용할것!
		public String  is_series_ordering_displayed; // 시리즈 순서 출력 여부 isSeriesOrderingDisplayed()를 사용할것!
		public String  series_short_title;	// 시리즈 간략한 제목
		public String  series_order_title;	// 시리즈 순서 텍스트(ex: 1번째, I세대 등)
		public String  mweb_url;

		/**
		 * Contents are equal when contents_id matches. Comparison with any other type falls back
		 * to BaseItem equality.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj instanceof ShoppingNTalk) {
				return	(((ShoppingNTalk) obj).contents_id.equals(contents_id));
			}else{
				return super.equals(obj);
			}
		}

		public boolean isVerticalImage(){
			// Accepts "Y" in either case, so "y" also counts. Null or any other value gives false.
			return is_vertical != null && "Y".equals(is_vertical.toUpperCase());
		}

		public boolean isSeriesOrderingDisplayed(){
			// Same rule as isVerticalImage: "Y" or "y" gives true; null or anything else gives
			// false.
			return is_series_ordering_displayed != null && "Y".equals(is_series_ordering_displayed.toUpperCase());
		}

		/**
		 * Returns null only when both parts are empty. With both set, e.g. "Title" and "3rd", the
		 * result is "Title 3rd". With no short title, the order title is returned alone.
		 */
		public String getSeriesTitle(){
			if(TextUtils.isEmpty(series_short_title) && TextUtils.isEmpty(series_order_title)){
				return null;
			}
			return !TextUtils.isEmpty(series_short_title) ? series_short_title + " " + series_order_title : series_order_title;
		}
	}
}
