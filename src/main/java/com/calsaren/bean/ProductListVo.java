/*
 * Holds a listing response: code, message, a deal count, a display mode and a growable deal_list
 * of DealInfo, plus partner mall logo, banner and personal recommendation lists assigned through
 * the public fields. The nested classes are data holders for those lists, and most extend
 * BaseItem. DealInfo defines identity by did alone, so equals-based list and set operations treat
 * deals with the same did as one item, and it builds a cached PriceText through CurrencyFormatter
 * on first request. Callers replace deal_list with setDealList or append more deals with
 * addDealList.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;
import com.CalsaRen.util.CurrencyFormatter;
import com.CalsaRen.util.PriceText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductListVo {

	/**
	 * Values for category_display_type; the field starts as LIST (1), and GRID is 2.
	 */
	public static final int CATEGORY_DISPLAY_TYPE_LIST = 0x01;
	public static final int CATEGORY_DISPLAY_TYPE_GRID = 0x02;

	public	String code;
	public	String msg;
	/**
	 * Set only through setDeal_cnt or direct access, never from deal_list's size, so the two can
	 * disagree, for example after addDealList appends more deals.
	 */
	public	int deal_cnt;
	public	int category_display_type = CATEGORY_DISPLAY_TYPE_LIST;

	public	String	terminate_time;
	public	String	terminate_message;
	public	ArrayList<String> listDate;

	public String mall_link_text_yn;
	public String mall_link_text;
	public ArrayList<MallLinkLogoData> mall_link_logo_list;//제휴몰 링크 - 상단로고리스트
	public ArrayList<MallLinkBannerData> mall_link_banner_list; //제휴몰 링크 - 배너 리스트
	public ArrayList<DealInfo> personal_recommend_deal_list; //개인화 추천 상품 리스트

	/**
	 * Starts empty and non-null, so addDealList works without a prior setDealList; the other lists
	 * here start null until assigned.
	 */
	public	ArrayList<DealInfo> deal_list = new ArrayList<DealInfo>();
	public void setDealList(List<DealInfo> deal) {
		// Copies the given list into a new ArrayList, so later changes to the caller's list do not
		// reach deal_list; the DealInfo objects themselves are shared.
		this.deal_list = new ArrayList<DealInfo>(deal);
	}
	public void addDealList(List<DealInfo> deal) {
		// Appends in order after the existing entries and keeps duplicates, even though DealInfo
		// equality is by did.
		this.deal_list.addAll(deal);
	}
	public List<DealInfo> getDealList() {
		// Returns the live list, so edits through the result change this object.
		return deal_list;
	}

	public void setDeal_cnt(int dealCnt) {
		this.deal_cnt = dealCnt;
	}
	public int getDeal_cnt() {
		return deal_cnt;
	}

	//제휴몰 링크 - 상단로고리스트
	public static class MallLinkLogoData implements Serializable {
		public int mlid;
		public String img_path;
		public String img_name;
		public String shop_name;
		public String memo;
		public String link_url;
		public String deep_link_url;
		public String sid;
	}

	//제휴몰 링크 - 배너 리스트
	public static class MallLinkBannerData extends BaseItem {
		public String shop_name;
		public String img_path;
		public String img_name;
		public String event_yn;
		public String sid;
		public String did;
		public String deal_name;
		public String btn_msg;
		public String link_url;
		public String video_url;
		public int mbid;
		public String linktype_cg_cid;
		public String deep_link_url;
		public String deal_link_url;
		public String dc_price;
		/**
		 * Prices are strings in this banner type, unlike the int prices in DealInfo.
		 */
		public String dc_ratio;
	}

	/**
	 * Carries the same fields as MallLinkBannerData except event_yn and link_url.
	 */
	public static class YouTubeBannerData extends BaseItem {
		public String shop_name;
		public String img_path;
		public String img_name;
		public String sid;
		public String did;
		public String deal_name;
		public String btn_msg;
		public String video_url;
		public int mbid;
		public String linktype_cg_cid;
		public String deep_link_url;
		public String deal_link_url;
		public String dc_price;
		public String dc_ratio;
	}
	//제휴몰 링크 - 배너 리스트 중 슬라이드 타입
	public static class SlideBannerData extends BaseItem {
		public String ref_camp_id;
		public String banner_img_path;
		public String banner_img_path_nouse;
		public String slide_start_yn;
		public String ccslide_banner_type;
	}

	//멀티배너 DTO
	public static class KeywordBannerData extends BaseItem implements Serializable {
		public String deep_link_url;
		public int kbid;
		public String img_path;
		public String img_name;
		public String shop_name;
		public String link_url;
		public String sid;
		public String did;
		public String linktype_cg_cid;
	}

	/**
	 * One deal in a list; unlike PDealInfo its prices are ints and interestyn is a string, so
	 * values need conversion to move between the two classes.
	 */
	public static class DealInfo extends BaseItem {

		private static final long serialVersionUID = -3845767158234801501L;

		public int big4yn;
		public String	method;
		public String	rank_status;
		public String	clicklog_redirect_link;
		public String did, dealname, o_img_path, evt_txt, tn_img_file, sid, cid, mweb_url;
		public int list_rank;
		public int rank;

		public String shop_name;
		public String sdate_hhmiss, cdate_hhmiss, edate_hhmiss;
		public String onair_sdate_hhmiss, onair_edate_hhmiss;
		public String dealer_name, cname;
		public String oid;
		public long score;
		public String biddNo;
		public long total_salecnt;
		public long bp;
		public int nm_price, dc_price;
		public int dc_ratio;
		public String shoppingyn;

		public String interestyn;

		public int soldoutyn;
		public int deal_c_useyn;

		/**
		 * value, distance and isSelected start at 0, 0 and false and have no accessors here, so
		 * they change only by direct field access.
		 */
		public int value = 0;
		public String aname;
		public int area_count;
		/**
		 * Both coordinates default to 0.0; toString prints them under these same names.
		 */
		public double langitude, longitude;
		public int distance = 0;
		public boolean isSelected = false;

		public String special_cm_msg;
		public String a2a_pkg_name;
		public int dc_view_ratio;
		public String dc_view_msg;
		public long compare_price_did;
		public String deal_delivery_freeyn;

		public String deal_delivery_cg_cid;

		public String deal_special_cm_cg_cid;

		public String departure_date;
		public String seat_cnt;
		public String airport_name;

		public int up_rank;
		public String extra;

		public int bp_viewyn;
		public String bp_view_msg;

		public String video_url;

		//상품상세 가격 정보
		public String coupon_price;
		public String deal_delivery_fee;
		public String lowest_price_msg;//최저가비교문구
		public int compare_price_count;//비교가제휴몰개수
		public int price_info_use_yn;//비교가 비교가격 영역 노출 여부

		/**
		 * Defaults to 1; only 2 selects the nm_dollar branch in getPriceText.
		 */
		public int price_type = 1;

		public String nm_dollar;

		/**
		 * Two DealInfo objects are equal when their did strings match, whatever the other fields
		 * hold; any other type is compared by BaseItem's equals.
		 */
		@Override
		public boolean equals(Object object) 
		{
			if( object instanceof DealInfo )
			{
				return ((DealInfo)object).did.equals(did);
			}
			return super.equals(object);
		}

		/**
		 * Hashes only did, with 0 for a null did, so deals that equals treats as equal get the
		 * same hash code.
		 */
		@Override
		public int hashCode() {
			return did == null ? 0 : did.hashCode();
		}


		public String getThumbNailFile() {
			return tn_img_file;
		}

		public void setThumbNailFile(String thumbNailFile) {
			this.tn_img_file = thumbNailFile;
		}

		public int getAreaCount() {
			return area_count;
		}

		public void setAreaCount(int areaCount) {
			this.area_count = areaCount;
		}

		public long getBp() {
			return bp;
		}

		public void setBp(long bp) {
			this.bp = bp;
		}

		public String getCdate() {
			return cdate_hhmiss;
		}

		public void setCdate(String cdate) {
			this.cdate_hhmiss = cdate;
		}

		public String getCname() {
			return cname;
		}

		public void setCname(String cname) {
			this.cname = cname;
		}

		public int getDcPrice() {
			return dc_price;
		}

		public void setDcPrice(int dcPrice) {
			this.dc_price = dcPrice;
		}

		public int getDcRatio() {
			return dc_ratio;
		}

		public void setDcRatio(int dcRatio) {
			this.dc_ratio = dcRatio;
		}

		public int getDealCIseyn() {
			return deal_c_useyn;
		}

		public String getDealDeliveryCgCid() {
			return deal_delivery_cg_cid;
		}

		public void setDealDeliveryCgCid(String dealDeliveryCgCid) {
			this.deal_delivery_cg_cid = dealDeliveryCgCid;
		}

		public void setDealCIseyn(int dealCIseyn) {
			this.deal_c_useyn = dealCIseyn;
		}

		public String getDealName() {
			return dealname;
		}

		public void setDealName(String dealname) {
			this.dealname = dealname;
		}

		public String getAname() {
			return aname;
		}

		public void setAname(String aname) {
			this.aname = aname;
		}

		public String getDealerName() {
			return dealer_name;
		}

		public void setDealerName(String dealerName) {
			this.dealer_name = dealerName;
		}

		public String getDid() {
			return did;
		}

		public void setDid(String did) {
			this.did = did;
		}

		public String getEdate() {
			return edate_hhmiss;
		}

		public void setBpViewYn(int bp_viewyn) {
			this.bp_viewyn = bp_viewyn;
		}

		public String getBpViewMsg() {
			return bp_view_msg;
		}

		public void setBpViewMsg(String bp_view_msg) {
			this.bp_view_msg = bp_view_msg;
		}

		public int getBpViewYn() {
			return bp_viewyn;
		}

		public void setEdate(String edate_hhmiss) {
			this.edate_hhmiss = edate_hhmiss;
		}

		public int getNmPrice() {
			return nm_price;
		}

		public void setNmPrice(int nmPrice) {
			this.nm_price = nmPrice;
		}

		public String getOImagePath() {
			return o_img_path;
		}

		public void setOImagePath(String oImagePath) {
			this.o_img_path = oImagePath;
		}

		/**
		 * Returns "" for a null or empty message; a blank message such as " " is returned
		 * unchanged.
		 */
		public String getSpecialCmMsg() {
			return this.special_cm_msg != null && this.special_cm_msg.length() > 0
					? this.special_cm_msg
					: "";
		}

		public void setSpecialCmMsg(String specialCmMsg) {
			this.special_cm_msg = specialCmMsg;
		}

		public String getSdate() {
			return sdate_hhmiss;
		}

		public void setSdate(String sdate) {
			this.sdate_hhmiss = sdate;
		}

		public long getTotalSalecnt() {
			return total_salecnt;
		}

		public void setTotalSalecnt(long totalSalecnt) {
			this.total_salecnt = totalSalecnt;
		}

		/**
		 * Public cache; reset it to null to make getPriceText rebuild from the current prices.
		 */
		public transient PriceText priceText;
		/**
		 * Built on the first call from price_type and either the int nm_price and dc_price or, for
		 * type 2, nm_dollar in both positions; every later call returns that cached object.
		 */
		public PriceText getPriceText() {

			if(priceText == null) {

				// price_type 2 is the dollar price type
				if(price_type != 2)
					priceText = CurrencyFormatter.getCurrency(price_type,nm_price,dc_price);
				else {
					priceText = CurrencyFormatter.getCurrency(price_type,nm_dollar,nm_dollar);
				}
			}

			return priceText;
		}


		/**
		 * True only for exactly "1"; null, empty, blank or " 1" give false because equals uses the
		 * untrimmed value.
		 */
		public boolean isDealDeliveryFree(){
			return deal_delivery_freeyn != null && deal_delivery_freeyn.trim().length() > 0 && deal_delivery_freeyn.equals("1");
		}

		@Override
		public String toString() {
			// Labels its output DealCompareInfo and leaves out price_type and nm_dollar, so the
			// text does not show which price branch getPriceText takes.
			return "DealCompareInfo [did=" + did + ", sid=" + sid + ", dealname=" + dealname + ", evt_txt =" + evt_txt
					+ ", bp=" + bp + ", bp_viewyn=" +bp_viewyn + ", bp_view_msg=" +bp_view_msg + ", dc_ratio=" + dc_ratio + ", nm_price="
					+ nm_price + ", dc_price=" + dc_price + ", total_salecnt=" + total_salecnt + ", langitude=" + langitude + ", longitude=" + longitude+ ", special_cm_msg=" + special_cm_msg + ", deal_c_useyn=" + deal_c_useyn
					+ ", cname=" + cname + ", dealer_name=" + dealer_name + ", cdate_hhmiss=" + cdate_hhmiss + ", sdate_hhmiss=" + sdate_hhmiss + ", edate_hhmiss=" + edate_hhmiss + ", o_img_path="
					+ o_img_path + ", aname=" + aname + ", area_count=" + area_count + ", cid=" + cid + ", dc_view_ratio=" + dc_view_ratio
					+ ", dc_view_msg=" + dc_view_msg + ", tn_img_file=" + tn_img_file + ", interestyn=" + interestyn + ", deal_delivery_cg_cid=" + deal_delivery_cg_cid
					+ ", deal_special_cm_cg_cid=" + deal_special_cm_cg_cid + ", shoppingyn=" + shoppingyn + ", value=" + value + ", distance=" + distance + ", soldoutyn=" + soldoutyn + ", isSelected=" + isSelected
					+ ", rank="  + rank + ", up_rank="
					+ up_rank  + ", score=" + score + ", method=" + method + ", clicklog_redirect_link=" + clicklog_redirect_link + ", rank_status=" + rank_status
					+ ", shop_name=" + shop_name
					+ ", compare_price_count=" + compare_price_count+ ", coupon_price=" + coupon_price + ", compare_price_did=" + compare_price_did + ", deal_delivery_fee=" + deal_delivery_fee
					+ ", lowest_price_msg=" + lowest_price_msg + ", price_info_use_yn=" + price_info_use_yn
					+ "]";
		}




}

}
