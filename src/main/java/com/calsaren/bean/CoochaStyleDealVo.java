/*
 * Holds a deal list response: a code, a message, a deal count and a list of DealInfo deals.
 * DealInfo keeps each deal's fields public and adds getters and setters that map camel-case names
 * onto the snake-case fields. It also has getPriceText, which builds a PriceText once and caches
 * it. deal_cnt is stored apart from deal_list; none of the list methods update it, so it can
 * differ from the list size. DealInfo equality rests on did alone.
 */
package com.CalsaRen.bean;

import com.CalsaRen.price.CurrencyFormatter;
import com.CalsaRen.price.PriceText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CoochaStyleDealVo {
    public String code;
    public String msg;
    public int deal_cnt;
    public ArrayList<String> listDate;
    public String terminate_message;
    public String terminate_time;
    /**
     * Starts as an empty list so addDealList works on a new object; setDealList swaps in a copy.
     */
    public List<DealInfo> deal_list = new ArrayList<DealInfo>();

    public static class DealInfo implements Serializable {
        
        /**
         * Fixed rather than computed, so recompiling or adding fields does not by itself change
         * the stream ID that Java serialization checks.
         */
        private static final long serialVersionUID = -3845767158234801501L;
        
        public String did;
        public String oid;
        public String sid;
        public String dealname;
        public String evt_txt; //이벤트 명칭 (이벤트 딜의 경우 사용)
        public long bp;
        public int bp_viewyn; //적립금 노출 여부  1=>노출, 0=>노출 x
        public String bp_view_msg; //적립금 노출 메세지 (bp_viewyn값이 1일때만 사용)
        public int dc_ratio;
        /**
         * nm_price and dc_price are ints and feed getPriceText for every price_type other than 2.
         */
        public int nm_price;
        public int dc_price;
        public long total_salecnt;
        /**
         * Printed by toString under this spelling, next to longitude.
         */
        public double langitude;
        public double longitude;
        public String special_cm_msg;
        public int deal_c_useyn;
        public String cname;
        public String dealer_name;
        public String cdate_hhmiss;
        public String sdate_hhmiss;
        public String edate_hhmiss;
        public String o_img_path;
        public String aname;
        public int area_count;
        public String cid;
        public int dc_view_ratio;
        public String dc_view_msg;
        public String tn_img_file;
        public String interestyn;
        public String deal_delivery_cg_cid; //모바일 배송지 카테고리 ex(호텔, 렌터카)
        public String deal_special_cm_cg_cid;
        public String shoppingyn;
        /**
         * value and isSelected together record a dropdown choice; no code in this class sets
         * either.
         */
        public int value = 0; // 기획전 멀티 드롭다운 선택 배열번호
        public int distance = 0;  // 좌표와의 거리 표시
        public int soldoutyn;
        public boolean isSelected = false; // 기획전 멀티 드롭다운 선택 여부
        public int rank;
        public int up_rank; //기존 랭킹대비 상승한 랭킹정보 (n위 상승)
        public long score; //딜의 랭킹점수
        public String method;
        public String clicklog_link; //클릭로깅링크
        public String clicklog_redirect_link; //클릭로깅리다이렉트링크
        public String rank_status; //랭킹상태 ex.up,down,nochange
        public String shop_name;
        public int compare_price_count; //가격비교 개수
        public String coupon_price;  //쿠폰 가격정보
        public long compare_price_did; //가격비교로 이동하는정보
        public String deal_delivery_fee; //배송비
        public String lowest_price_msg; //최저가 메세지
        public String mweb_url;
        
        public String airport_name; //항공권 공항명
        public String seat_cnt; //항공권 좌석 수
        public String departure_date; //출발일자
        public String video_url; //동영상 url
 
        public int big4yn;
        /**
         * Text price used by getPriceText only when price_type is 2, passed as both of its price
         * arguments.
         */
        public String nm_dollar;
        public String onair_sdate_hhmiss; //가격 상품 판매 시작일시
        public String onair_edate_hhmiss; //가격 상품 판매 종료일시
        public String a2a_pkg_name; //패키지명
        
        public String extra;
        
        /**
         * Any value but 2 sends getPriceText down the nm_price and dc_price path.
         */
        public int price_type = 1; // 상품 가격 타입. default : 원화 상품 

        /**
         * transient, so Java serialization skips it and a deserialized deal rebuilds it on its
         * next getPriceText call.
         */
        public transient PriceText priceText;

        
        /**
         * Getters return the fields as stored; unset Strings come back null and numbers 0.
         */
        public String getAname() {
            return aname;
        }
        public int getAreaCount() {
            return area_count;
        }
        public long getBp() {
            return bp;
        }
        public String getBpViewMsg() {
            return bp_view_msg;
        }
        
        public int getBpViewYn() {
            return bp_viewyn;
        }
        public String getCdate() {
            return cdate_hhmiss;
        }
        public String getCname() {
            return cname;
        }
        public int getDcPrice() {
            return dc_price;
        }
        public int getDcRatio() {
            return dc_ratio;
        }
        /**
         * Returns deal_c_useyn; setDealCIseyn is its pair.
         */
        public int getDealCIseyn() {
            return deal_c_useyn;
        }
        public String getDealDeliveryCgCid() {
            return deal_delivery_cg_cid;
        }
        public String getDealName() {
            return dealname;
        }
        public String getDealerName() {
            return dealer_name;
        }
        public String getDid() {
            return did;
        }
        public String getEdate() {
            return edate_hhmiss;
        }
        public int getNmPrice() {
            return nm_price;
        }
        public String getOImagePath() {
            return o_img_path;
        }
        /**
         * Builds the PriceText on first use and returns the cached one after that. Later changes
         * to price_type, nm_price, dc_price or nm_dollar therefore do not show until priceText is
         * set to null. If CurrencyFormatter returns null, the next call tries again.
         */
        public PriceText getPriceText() {
            if (priceText == null) {
                // 가격 타입 2는 달러 문자열로 표시
                if (price_type != 2) {
                    // E.g. price_type 1, nm_price 10000, dc_price 8000 calls getCurrency(1, 10000,
                    // 8000) once and caches the result.
                    priceText = CurrencyFormatter.getCurrency(price_type, nm_price, dc_price);
                    
                } else {
                    // Dollar deals have no separate discounted price here: nm_dollar goes in
                    // twice.
                    priceText = CurrencyFormatter.getCurrency(price_type, nm_dollar, nm_dollar);
                }
            }
            return priceText;
        }
        
        public String getSdate() {
            return sdate_hhmiss;
        }
        
        public String getSpecialCmMsg() {
            return special_cm_msg;
        }
        
        public String getThumbNailFile() {
            return tn_img_file;
        }
        
        public long getTotalSalecnt() {
            return total_salecnt;
        }
        
        public void setAname(String aname) {
            this.aname = aname;
        }
        
        public void setAreaCount(int areaCount) {
            this.area_count = areaCount;
        }
        
        public void setBp(long bp) {
            this.bp = bp;
        }
        
        public void setBpViewMsg(String bpViewMsg) {
            this.bp_view_msg = bpViewMsg;
        }
        public void setBpViewYn(int bpViewYn) {
            this.bp_viewyn = bpViewYn;
        }
        
        public void setCdate(String cdate) {
            this.cdate_hhmiss = cdate;
        }
        
        public void setCname(String cname) {
            this.cname = cname;
        }
        
        /**
         * Does not clear the cached priceText, so a PriceText already built keeps the old
         * dc_price.
         */
        public void setDcPrice(int dcPrice) {
            this.dc_price = dcPrice;
        }
        
        public void setDcRatio(int dcRatio) {
            this.dc_ratio = dcRatio;
        }
        
        public void setDealCIseyn(int dealCIseyn) {
            this.deal_c_useyn = dealCIseyn;
        }
        
        public void setDealDeliveryCgCid(
                String deal_delivery_cg_cid) {
            this.deal_delivery_cg_cid = deal_delivery_cg_cid;
        }
        
        public void setDealName(String dealName) {
            this.dealname = dealName;
        }
        
        public void setDealerName(String dealerName) {
            this.dealer_name = dealerName;
        }
        
        public void setDid(String did) {
            this.did = did;
        }
        public void setEdate(String edate) {
            this.edate_hhmiss = edate;
        }
        
        /**
         * Same as setDcPrice: an existing priceText keeps the old nm_price.
         */
        public void setNmPrice(int nmPrice) {
            this.nm_price = nmPrice;
        }
        
        public void setOImagePath(String oImagePath) {
            this.o_img_path = oImagePath;
        }
        
        public void setSdate(String sdate) {
            this.sdate_hhmiss = sdate;
        }
        public void setSpecialCmMsg(String specialCmMsg) {
            this.special_cm_msg = specialCmMsg;
        }
        
        public void setThumbNailFile(String thumbNailFile) {
            this.tn_img_file = thumbNailFile;
        }
        
        public void setTotalSalecnt(long totalSalecnt) {
            this.total_salecnt = totalSalecnt;
        }
        
        @Override
        public boolean equals(Object o) {
            if (o instanceof DealInfo) {
                // Equality uses did only. A deal whose did is null equals only itself.
                DealInfo other = (DealInfo) o;
                // Uses other's did: if other.did is null, only the very same object matches; if
                // this.did is null and other.did is "X", "X".equals(null) gives false.
                return (other.did != null) ? other.did.equals(this.did) : other == this;
            } else {
                // o is null or not a DealInfo here, and Object.equals is an identity check, so
                // this returns false.
                return super.equals(o);
            }
        }
        
        @Override
        public String toString() {
            // Labels the output DealCompareInfo and prints most fields; oid and the fields from
            // mweb_url on, including price_type and nm_dollar, are not printed.
            return "DealCompareInfo [did=" + did + ", sid=" + sid
                    + ", dealname=" + dealname + ", evt_txt =" + evt_txt + ", bp=" + bp + ", bp_viewyn="
                    + bp_viewyn + ", bp_view_msg=" + bp_view_msg + ", dc_ratio="
                    + dc_ratio + ", nm_price=" + nm_price + ", dc_price="
                    + dc_price + ", total_salecnt=" + total_salecnt + ", langitude="
                    + langitude + ", longitude=" + longitude
                    + ", special_cm_msg=" + special_cm_msg + ", deal_c_useyn="
                    + deal_c_useyn + ", cname=" + cname + ", dealer_name=" + dealer_name 
                    + ", cdate_hhmiss=" + cdate_hhmiss + ", sdate_hhmiss=" + sdate_hhmiss 
                    + ", edate_hhmiss=" + edate_hhmiss + ", o_img_path=" + o_img_path
                    + ", aname=" + aname + ", area_count=" + area_count + ", cid=" + cid
                    + ", dc_view_ratio=" + dc_view_ratio + ", dc_view_msg="
                    + dc_view_msg + ", tn_img_file=" + tn_img_file + ", interestyn="
                    + interestyn + ", deal_delivery_cg_cid=" + deal_delivery_cg_cid
                    + ", deal_special_cm_cg_cid=" + deal_special_cm_cg_cid + ", shoppingyn="
                    + shoppingyn + ", value=" + value + ", distance=" + distance
                    + ", soldoutyn=" + soldoutyn + ", isSelected=" + isSelected
                    + ", rank=" + rank + ", up_rank=" + up_rank + ", score=" + score
                    + ", method=" + method + ", clicklog_link=" + clicklog_link
                    + ", clicklog_redirect_link=" + clicklog_redirect_link + ", rank_status="
                    + rank_status + ", shop_name=" + shop_name + ", compare_price_count="
                    + compare_price_count + ", coupon_price=" + coupon_price
                    + ", compare_price_did=" + compare_price_did + ", deal_delivery_fee="
                    + deal_delivery_fee + ", lowest_price_msg=" + lowest_price_msg
                    + "]";
        }
        
    }

    /**
     * Appends to the current list in place; a null argument makes addAll throw
     * NullPointerException. deal_cnt is not updated.
     */
    public void addDealList(List<DealInfo> list) {
        deal_list.addAll(list);
    }

    /**
     * Returns the live list, so changes made by the caller change this object.
     */
    public List<DealInfo> getDealList() {
        return deal_list;
    }

    /**
     * Returns the stored count, which is not derived from deal_list.size().
     */
    public int getDeal_cnt() {
        return deal_cnt;
    }


    /**
     * Copies the given list into a new ArrayList, so later changes to the argument do not reach
     * this object; a null list throws NullPointerException.
     */
    public void setDealList(List<DealInfo> list) {
        deal_list = new ArrayList<DealInfo>(list);
    }

    /**
     * Does not touch deal_list.
     */
    public void setDeal_cnt(int deal_cnt) {
        this.deal_cnt = deal_cnt;
    }
}
