package com.calsaren.bean;

import com.calsaren.base.ViewTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Coin station response. Groups and their campaigns share one list of ViewTypeInfo rows, told apart by
 * view type: 100 for a group, 200 for a campaign.
 */
public class SlideCoinChargeVo implements Serializable {
	public ArrayList<JoinAdvertise> coin_station_list;
	public String station_id;
	public String coin_station_total;

	public static class JoinAdvertiseList extends ViewTypeInfo implements Serializable {
		public String campaign_id;
		public String img_path;
		public String coin_station_type;
		public String coin_station_available_yn;
		public String main_title;
		public String pakage_name;
		public String left_point;
		public String right_enc_param;
		public String campaign_name;

		public JoinAdvertiseList() {
			// 200 marks a campaign row; its group header uses 100.
			setViewType(200);
		}
	}

	public static class JoinAdvertise extends ViewTypeInfo {
		public String title;
		public ArrayList<JoinAdvertiseList> campaign_list;
		public String avail_list_total;

		public JoinAdvertise() {
			setViewType(100);
		}
	}
}
